package com.privilin.app.utils;

import android.util.Log;

/**
 * Debug trace lines of the requests and answers.
 */
public class CNTrace {

	private static final String TAG = "CNTrace";

	/**
	 * Logs msg at debug level under the tag CNTrace.
	 */
	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
