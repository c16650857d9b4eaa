/*
 * Confirms a username change on the screen embedded in the tab screen and checks what it leaves
 * behind: the toast, URLParam.LoginStr, the "login" preferences and whether the screen finishes.
 * confirm opens the screen from a one-item menu and taps confirm; every test but the last starts
 * the stub server, which stopServer stops.
 */
package cn.ralrotra.client577203;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import cn.ralrotra.client577203.api.Model;
import cn.ralrotra.client577203.api.URLParam;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeUsernameActivityTest {
	/** The sample user's login string in stubs/server/data.txt. */
	static final String LOGIN = "3f9a1c7e5b2d4e60";
	SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
	ChangeUsernameActivity screen;
	HttpServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	/** Opens the screen from the menu for a user who signed in before, and confirms. */
	void confirm(String pwd, String newName) throws Exception {
		// The static field outlives each test; clearing it means the screen has to take LOGIN from
		// the stored preference, as the wrong-password test confirms.
		URLParam.LoginStr = "";
		login.edit().putString("loginstr", LOGIN).commit();
		Model.MItem menu = new Model.MItem();
		menu.ActionItems.add(TestHost.action(ActionHandle.ACTION_CHANGEUSERNAME, ""));
		screen = (ChangeUsernameActivity)TestHost.openTabs(TestHost.tabs("mitem", menu)).getLocalActivityManager().getCurrentActivity();
		((EditText)screen.findViewById(R.id.cpwd)).setText(pwd);
		((EditText)screen.findViewById(R.id.newname)).setText(newName);
		screen.findViewById(R.id.mnameconfirm).performClick();
		// Waits for the threads the click starts and runs what they post, before the asserts read
		// the results.
		TestHost.waitForThreads();
	}

	@Test
	public void renameKeepsTheNewLoginAndCloses() throws Exception {
		server = TestHost.startServer();
		confirm("guest123", "traveller");
		assertEquals("Username changed", ShadowToast.getTextOfLatestToast());
		// The stub returns a fresh random login string on success, so only inequality with the old
		// one can be checked.
		assertNotEquals(LOGIN, URLParam.LoginStr);
		assertEquals(URLParam.LoginStr, login.getString("loginstr", ""));
		assertEquals("traveller", login.getString("username", null));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wrongPasswordKeepsTheOldValues() throws Exception {
		server = TestHost.startServer();
		confirm("nope", "traveller");
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertEquals(LOGIN, URLParam.LoginStr);
		assertEquals(LOGIN, login.getString("loginstr", ""));
		assertFalse(login.contains("username"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void unreachableServerToastsTheError() throws Exception {
		// No server is started, so the request to ServerURL's port is refused and the exception's
		// message ends up in the toast.
		confirm("guest123", "traveller");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
		assertEquals(LOGIN, login.getString("loginstr", ""));
	}
}
