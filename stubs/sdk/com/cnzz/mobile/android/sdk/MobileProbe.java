/*
 * Stand-in for the CNZZ mobile analytics SDK, which no registry serves: the calls this app makes,
 * each only logged.
 */
package com.cnzz.mobile.android.sdk;

import android.content.Context;
import android.util.Log;

public class MobileProbe {
	public static void onCreate(Context context) {
		Log.d("MobileProbe", "onCreate " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.d("MobileProbe", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d("MobileProbe", "onPause " + context.getClass().getName());
	}
}
