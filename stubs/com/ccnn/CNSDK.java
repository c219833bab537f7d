/*
 * Stands in for the closed SDK that the Application starts with CNSDK.init; it only logs that it
 * was started.
 */
package com.ccnn;

import android.util.Log;

public class CNSDK {

	private static final String TAG = "CNSDK";

	public static void init(int mode) {
		Log.d(TAG, "init " + mode);
	}
}
