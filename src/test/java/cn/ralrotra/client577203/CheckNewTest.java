/*
 * Exercises the background check against the stub server: the service's repeating alarm, the
 * receiver's check that notifies the newest item and moves the stored lastID, and the dialog the
 * notification opens. Every test starts with settings allowing a check at any hour each minute, a
 * connected Wi-Fi network and a running server; receive stores lastID, calls the receiver directly
 * and waits for its threads.
 */
package cn.ralrotra.client577203;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.file.Files;
import java.nio.file.Path;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckNewTest {
	static final String APP_ID = "cn.ralrotra.client577203";
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default shared preferences file name, the package name plus _preferences, where these
	 * settings are written.
	 */
	SharedPreferences pref = app.getSharedPreferences("cn.ralrotra.client577203_preferences", 0);
	ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
	ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
	HttpServer server;

	/** A user who checks all day, every minute, on a phone on Wi-Fi with background data allowed. */
	@Before
	public void settingsAndNetwork() throws Exception {
		// Values are stored as strings; hours 0 to 23 take in the whole day and 60000 ms is the
		// repeat the first test expects.
		pref.edit().putString("starttime", "0").putString("endtime", "23").putString("interval", "60000").commit();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setBackgroundDataSetting(true);
		server = TestHost.startServer();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void serviceSchedulesTheCheckAndCancelsItOnDestroy() {
		ServiceController<CheckNewService> service = Robolectric.buildService(CheckNewService.class).create();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());
		// The alarm's PendingIntent is read back to check that it targets CheckAlarmReceiver and
		// carries the AppID the receiver compares.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CheckAlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(APP_ID, fired.getStringExtra("AppID"));
		service.destroy();
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void serviceSchedulesNothingWhenBackgroundNotificationIsOff() {
		// The other tests never set bgnotification and still get an alarm, so leaving it out
		// counts as on.
		pref.edit().putBoolean("bgnotification", false).commit();
		Robolectric.buildService(CheckNewService.class).create();
		assertNull(alarms.getNextScheduledAlarm());
	}

	void receive(String appID, String lastID) throws Exception {
		pref.edit().putString("lastID", lastID).commit();
		new CheckAlarmReceiver().onReceive(app, new Intent(app, CheckAlarmReceiver.class).putExtra("AppID", appID));
		TestHost.waitForThreads();
	}

	@Test
	public void newItemsNotifyTheNewestAndMoveLastID() throws Exception {
		receive(APP_ID, "1");
		Notification notification = notifications.getNotification(CheckAlarmReceiver.NOTIFY_ID);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AlarmAlert.class.getName(), open.getComponent().getClassName());
		assertEquals("Weekend update: new pictures in the gallery.", open.getStringExtra("NewContent"));
		// NewLastID travels as a string in the JSON but is carried here as a long extra.
		assertEquals(3, open.getLongExtra("NewLastID", 0));
		assertEquals(205, open.getIntExtra("ZhuiID", 0));
		// The stored lastID becomes the newest id, so the next check asks only for later items.
		assertEquals("3", pref.getString("lastID", null));
	}

	/** A check after the server gets one more item opens that item, not the earlier notification's. */
	@Test
	public void aLaterCheckOpensItsOwnItem() throws Exception {
		receive(APP_ID, "1");
		int port = server.getAddress().getPort();
		// The stub fixes its data file at start, so adding item 4 means restarting on the same
		// port, which ServerURL names, with a temporary copy of the shipped data.
		server.stop(0);
		Path data = Files.createTempFile("data", ".txt");
		Files.writeString(data, Files.readString(Path.of("stubs/server/data.txt")) + "\nitem\t4\t1\t103\tA newer item.\n");
		server = StubServer.start(port, data.toFile());
		receive(APP_ID, "3");
		// Both checks post under NOTIFY_ID, and Android matches PendingIntents ignoring their
		// extras, so this checks that the second notification's intent carries item 4's extras.
		Intent open = shadowOf(notifications.getNotification(CheckAlarmReceiver.NOTIFY_ID).contentIntent).getSavedIntent();
		assertEquals("A newer item.", open.getStringExtra("NewContent"));
		assertEquals(4, open.getLongExtra("NewLastID", 0));
		assertEquals("4", pref.getString("lastID", null));
	}

	@Test
	public void nothingNewOrAnotherAppIDNotifiesNothing() throws Exception {
		// Nothing lies after 3, so lastID stays as it was and nothing is posted.
		receive(APP_ID, "3");
		assertEquals("3", pref.getString("lastID", null));
		// A foreign AppID leaves the freshly written 0 in place, where a real check would have
		// moved it to 3.
		receive("other.app", "0");
		assertEquals("0", pref.getString("lastID", null));
		assertEquals(0, notifications.size());
	}

	@Test
	public void alarmAlertShowsThePushedMessageAndCloses() {
		Intent intent = new Intent(app, AlarmAlert.class).putExtra("NewContent", "Hello");
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog delivers its button click through the main looper, so idling runs the
		// listener that finishes the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alert.isFinishing());
	}
}
