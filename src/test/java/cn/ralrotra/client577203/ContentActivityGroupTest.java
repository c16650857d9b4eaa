/*
 * Opens the tab screen with a menu or a column and checks which tab is embedded and highlighted,
 * how a tap switches it, and where tab icons come from. Tabs are the TopBar grid's children;
 * embedded screens are found through the group's LocalActivityManager, whose ids are "subActivity"
 * plus the tab index.
 */
package cn.ralrotra.client577203;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralrotra.client577203.api.Model;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityGroupTest {
	ContentActivityGroup group;

	View tab(int index) {
		return ((GridView)group.findViewById(R.id.TopBar)).getChildAt(index);
	}

	/** The tab's background, as a colour resource. */
	void assertBackground(int color, int index) {
		// The cast to ColorDrawable also asserts that the background is a plain colour; the press
		// and unpress colours mark the selected tab.
		assertEquals(group.getResources().getColor(color), ((ColorDrawable)tab(index).getBackground()).getColor());
	}

	/** Drawables of one resource share its constant state. */
	void assertIcon(int drawable, int index) {
		ImageView icon = (ImageView)tab(index).findViewById(R.id.tabicon);
		assertEquals(group.getResources().getDrawable(drawable).getConstantState(), icon.getDrawable().getConstantState());
	}

	@Test
	public void launcherOpensTheShippedMenuAndStartsTheCheck() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric records started services and activities without running them, so the test
		// reads each and opens the tab screen from the recorded intent itself.
		assertEquals(CheckNewService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
		group = TestHost.openTabs(shadowOf(main).getNextStartedActivity());
		assertEquals("Username", ((TextView)tab(0).findViewById(R.id.tabtext)).getText().toString());
		ChangeUsernameActivity screen = (ChangeUsernameActivity)group.getLocalActivityManager().getCurrentActivity();
		assertNotNull(screen.findViewById(R.id.cpwd));
		// The embedded screen receives the menu's title, here the app name, as innerBasicTitle.
		assertEquals(main.getString(R.string.app_name), screen.getIntent().getStringExtra("innerBasicTitle"));
	}

	@Test
	public void defaultTabIsEmbeddedAndHighlightedAndATapSwitches() throws Exception {
		Model.ZIDInfo column = new Model.ZIDInfo();
		column.ZName = "News";
		column.ActionItems.add(TestHost.action(ActionHandle.ACTION_CHANGEUSERNAME, ""));
		column.ActionItems.add(TestHost.action(ActionHandle.ACTION_CHANGEUSERNAME, ""));
		// Marking the second tab default makes it, not the first, the one embedded when the screen
		// opens.
		column.ActionItems.get(1).DefaultAction = true;
		group = TestHost.openTabs(TestHost.tabs("zidinfo", column));
		assertEquals("subActivity1", group.getLocalActivityManager().getCurrentId());
		assertBackground(R.color.navitempressColor, 1);
		assertBackground(R.color.navitemunpressColor, 0);
		Intent embedded = group.getLocalActivityManager().getCurrentActivity().getIntent();
		assertEquals("News", embedded.getStringExtra("innerBasicTitle"));
		assertTrue(embedded.getBooleanExtra("innerGroup", false));

		tab(0).performClick();
		// Idling lets any work the click posts finish before the new current id is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("subActivity0", group.getLocalActivityManager().getCurrentId());
		assertBackground(R.color.navitempressColor, 0);
		assertBackground(R.color.navitemunpressColor, 1);
	}

	@Test
	public void tabIconsComeFromTheActionIDOrTheServer() throws Exception {
		HttpServer server = TestHost.startServer();
		try {
			String files = "http://localhost:" + server.getAddress().getPort() + "/files/";
			Model.MItem menu = new Model.MItem();
			menu.ActionItems.add(TestHost.action(ActionHandle.ACTION_CHANGEUSERNAME, ""));
			menu.ActionItems.add(TestHost.action(7, ""));
			menu.ActionItems.add(TestHost.action(7, files + "tab.png"));
			// missing.png is not beside the stub's data file, so the stub answers 404, HttpGet
			// throws and the tab keeps the default icon asserted below.
			menu.ActionItems.add(TestHost.action(7, files + "missing.png"));
			group = TestHost.openTabs(TestHost.tabs("mitem", menu));
			TestHost.waitForThreads();
			// With IMG empty the icon is a bundled drawable: toolbar_1 for ACTION_CHANGEUSERNAME
			// and toolbar_0 for ActionID 7.
			assertIcon(R.drawable.toolbar_1, 0);
			assertIcon(R.drawable.toolbar_0, 1);
			ImageView remote = (ImageView)tab(2).findViewById(R.id.tabicon);
			// A 24-pixel-wide bitmap, the width of the served tab.png, shows the download replaced
			// the default.
			assertEquals(24, ((BitmapDrawable)remote.getDrawable()).getBitmap().getWidth());
			assertIcon(R.drawable.icon, 3);
		} finally {
			server.stop(0);
		}
	}
}
