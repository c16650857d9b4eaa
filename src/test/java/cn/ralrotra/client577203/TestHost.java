package cn.ralrotra.client577203;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.ralrotra.client577203.api.Model;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;

import server.StubServer;

/** The tests' shared set-up. */
class TestHost {
	/** The server stand-in with its shipped data, on the port of the app's ServerURL setting. */
	static HttpServer startServer() throws Exception {
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ServerURL)).getPort();
		return StubServer.start(port, new File("stubs/server/data.txt"));
	}

	/**
	 * The tab screen for the intent. Under Robolectric SDK 35 an embedded activity only starts with
	 * the sdk-sandbox context flag off (shared/NOTES.md); on a device it starts as it is.
	 */
	static ContentActivityGroup openTabs(Intent intent) throws Exception {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, flags);
		return Robolectric.buildActivity(ContentActivityGroup.class, intent).setup().get();
	}

	/** The intent of the tab screen for a menu ("mitem") or a column ("zidinfo"). */
	static Intent tabs(String extra, Serializable tabs) {
		return new Intent(RuntimeEnvironment.getApplication(), ContentActivityGroup.class).putExtra(extra, tabs);
	}

	static Model.ActionItem action(int id, String img) {
		Model.ActionItem action = new Model.ActionItem();
		action.ActionID = id;
		action.ActionName = "Tab " + id;
		action.IMG = img;
		return action;
	}

	/** Waits for the threads that the app starts (Thread-N) and runs what they post to the main thread. */
	static void waitForThreads() throws InterruptedException {
		for (int round = 0; round < 5; round++) {
			boolean waited = false;
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread.getName().startsWith("Thread-")) {
					thread.join(10000);
					waited = true;
				}
			shadowOf(Looper.getMainLooper()).idle();
			if (!waited)
				return;
		}
	}
}
