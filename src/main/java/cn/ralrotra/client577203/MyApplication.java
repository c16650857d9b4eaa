package cn.ralrotra.client577203;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class MyApplication extends Application {
	/** The running application, set when it is created. */
	public static MyApplication mApp;
	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
	}

	/** Keeps each activity that the app opens. */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
