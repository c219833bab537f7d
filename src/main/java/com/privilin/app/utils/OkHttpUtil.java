package com.privilin.app.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * One OkHttpClient shared by every request of the app.
 */
public class OkHttpUtil {

	/**
	 * One client, so every request shares its connection pool and threads; made once when the
	 * class loads.
	 */
	private static final OkHttpClient mOkHttpClient = new OkHttpClient();

	/**
	 * Runs the request on OkHttp's own threads; the callback is called there, not on the main
	 * thread.
	 */
	public static void enqueue(Request request, Callback responseCallback) {
		mOkHttpClient.newCall(request).enqueue(responseCallback);
	}
}
