/*
 * Stands in for the closed analytics SDK that StatisticsHelper reports to; it only logs what it
 * is given and sends nothing.
 */
package com.privilin.clickagent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CnrClickAgent {

	private static final String TAG = "CnrClickAgent";

	public static void onMainEntry(Context context, String channel, String sn) {
		Log.d(TAG, "onMainEntry channel=" + channel + " sn=" + sn);
	}

	public static void onEvent(Context context, String event, Map<String, String> map) {
		Log.d(TAG, "onEvent " + event + " " + map);
	}

	public static void onPostValue(Context context, String channel, String sn, String event,
			Map<String, String> map, int count) {
		Log.d(TAG, "onPostValue " + event + " channel=" + channel + " sn=" + sn + " " + map
				+ " count=" + count);
	}
}
