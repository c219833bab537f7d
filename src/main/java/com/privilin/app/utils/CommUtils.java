/*
 * Shows a short toast with the given message in the given context.
 */
package com.privilin.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * common ui methods
 */
public class CommUtils {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
