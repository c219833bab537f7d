/*
 * Stores and reads a TV scan's id and play URL as two string entries in the private preferences
 * file named by CNR_INFO. Save writes both values together, get returns them as a two-element
 * array, and clear wipes the file.
 */
package com.privilin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 快速获取sp
 *
 */
public class SharedPreferencesHelp {

	//全局配置信息
	public static final String CNR_INFO = "cnrInfo";
	//tv扫码相关参数
	private static String GID = "gid";
	/**
	 * Key names inside the CNR_INFO file; saveTvInfo and getTvInfo must use the same keys.
	 */
	private static String PLAY_URL = "playUrl";

	/**
	 * 保存tv扫码相关参数
	 *
	 * @param context
	 * @param tvId
	 * @param url
	 */
	public static void saveTvInfo(Context context, String tvId, String url) {
		SharedPreferences sf = context.getSharedPreferences(CNR_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(GID, tvId);
		editor.putString(PLAY_URL, url);
		// commit writes synchronously, so a getTvInfo call made right after sees both values; its
		// boolean result is ignored.
		editor.commit();
	}

	/**
	 * 获取tv扫码相关参数
	 *
	 * @param context
	 * @return
	 */
	public static String[] getTvInfo(Context context) {
		SharedPreferences sf = context.getSharedPreferences(CNR_INFO,
				Context.MODE_PRIVATE);
		// A missing key comes back as an empty string, never null, so callers get "" for the id or
		// URL before any save or after a clear.
		String tvId = sf.getString(GID, "");
		String url = sf.getString(PLAY_URL, "");
		// Index 0 holds the id and index 1 holds the URL.
		return new String[] { tvId, url };
	}

	/**
	 * 清空tv扫码相关参数
	 *
	 * @param context
	 */
	public static void clearTvInfo(Context context) {
		SharedPreferences sf = context.getSharedPreferences(CNR_INFO,
				Context.MODE_PRIVATE);
		// clear() removes every key in the CNR_INFO file, not only the two TV keys, so any other
		// value kept under that public file name is lost as well.
		sf.edit().clear().commit();
	}
}
