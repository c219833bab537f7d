/*
 * Writes debug-level log lines under one fixed tag.
 */
package com.privilin.app.utils;

import android.util.Log;

/**
 * Debug log lines.
 */
public class Debug {

	private static final String TAG = "Debug";

	public static void print(String msg) {
		Log.d(TAG, msg);
	}
}
