/*
 * Stands in for the closed billing SDK that the splash screen starts; it only logs that it was
 * started. It grants nothing: no purchase is ever made through it.
 */
package com.migu.sdk.api;

import android.app.Activity;
import android.util.Log;

public class MiguSdk {

	private static final String TAG = "MiguSdk";

	public static void initializeApp(Activity activity) {
		Log.d(TAG, "initializeApp " + activity.getClass().getName());
	}
}
