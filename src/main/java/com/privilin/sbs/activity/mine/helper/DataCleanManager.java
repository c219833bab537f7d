package com.privilin.sbs.activity.mine.helper;

import android.content.Context;

import java.io.File;

/**
 * Removes what the app keeps on the device.
 */
public class DataCleanManager {

	/**
	 * Removes the app's cache, files, databases and shared preferences. Each preferences file is
	 * removed through Context.deleteSharedPreferences, which also drops the instance held in
	 * memory, so what is read next comes back to the defaults.
	 */
	public static void cleanApplicationData(Context context) {
		cleanSharedPreference(context);
		cleanDatabases(context);
		// Only the contents go; the cache and files directories themselves stay.
		deleteFilesIn(context.getCacheDir());
		deleteFilesIn(context.getFilesDir());
	}

	private static void cleanSharedPreference(Context context) {
		// shared_prefs sits beside the files directory, inside the app's data directory.
		File dir = new File(context.getFilesDir().getParent(), "shared_prefs");
		String[] names = dir.list();
		if (names == null) {
			return;
		}
		for (String name : names) {
			if (name.endsWith(".xml")) {
				// deleteSharedPreferences takes the name without ".xml", so "settings.xml" becomes
				// "settings".
				context.deleteSharedPreferences(name.substring(0, name.length() - 4));
			}
		}
	}

	private static void cleanDatabases(Context context) {
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	private static void deleteFilesIn(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Contents go first, because File.delete does not remove a directory that still
				// holds files.
				deleteFilesIn(file);
			}
			file.delete();
		}
	}
}
