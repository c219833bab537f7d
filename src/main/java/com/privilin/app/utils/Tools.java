/*
 * Holds general static utilities: minute differences between dates, empty-string checks, joining
 * and splitting arrays with a fixed separator, a 2-second double-click guard, screen size in
 * pixels, and image loading with Universal Image Loader. loadImage builds display options,
 * initialises the shared ImageLoader, then displays with AnimateFirstDisplayListener, whose static
 * list makes each URI fade in only on its first load in the process. lastClickTime is shared by
 * every caller of the click guard.
 */
package com.privilin.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Tools
 */
public class Tools {

	/**
	 * Subtracts the later date from the former, so the result is positive only when formerDate is
	 * after laterDate. Integer division cuts toward zero, so 150000 ms gives 2. A null date throws
	 * inside the try and gives 0.
	 */
	public static long getIntervalMinutes(Date formerDate, Date laterDate) {
		long result;
		try {
			long difference = formerDate.getTime() - laterDate.getTime();
			result = difference / (1000 * 60);
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}

	/**
	 * A null string counts as empty just as "" does; whitespace-only strings do not.
	 */
	public static boolean isStringEmpty(String str) {
		if (str == null || str.length() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static final String strSeparator = "__,__";

	/**
	 * String 返回
	 *
	 * @param array
	 * @return
	 */
	public static String convertArrayToString(String[] array) {
		String str = "";
		for (int i = 0; i < array.length; i++) {
			str = str + array[i];
			if (i < array.length - 1) {
				str = str + strSeparator;
			}
		}
		return str;
	}

	/**
	 * Array	返回
	 *
	 * @param str
	 * @return
	 */
	public static String[] convertStringToArray(String str) {
		// split takes a regex, but "__,__" has no metacharacters, so it matches literally.
		// Trailing empty pieces are dropped, "" yields a one-element array, and an element that
		// held the separator comes back as several elements.
		return str.split(strSeparator);
	}


	/**
	 * One static timestamp for the whole process, so a click on any view counts against all the
	 * others.
	 */
	private static long lastClickTime;

	/**
	 * A rejected click does not update lastClickTime, so the 2000 ms window runs from the last
	 * accepted click. The first call always passes because lastClickTime starts at 0.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 得到屏幕的高
	 *
	 * @param context
	 * @return
	 */
	public static int getHeightPixels(Context context) {
		// Reads the metrics from the application context, so the value is the device display size,
		// not a particular window.
		DisplayMetrics displayMetrics = context
				.getApplicationContext().getResources().getDisplayMetrics();
		return displayMetrics.heightPixels;
	}

	/**
	 * 得到屏幕的宽
	 *
	 * @param context
	 * @return
	 */
	public static int getWidthPixels(Context context) {
		DisplayMetrics displayMetrics = context
				.getApplicationContext().getResources().getDisplayMetrics();
		return displayMetrics.widthPixels;
	}

	/**
	 * The same drawable is shown while loading, for an empty URI and on failure; RGB_565 halves
	 * the memory per pixel compared with ARGB_8888.
	 */
	public static void loadImage(String imgUrl, ImageView imageView, Drawable imgID, Context mContext) {

		DisplayImageOptions mOptions;

		ImageLoadingListener animateFirstListener;

		animateFirstListener = new AnimateFirstDisplayListener();
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(imgID) // resource or drawable
				.showImageForEmptyUri((imgID)) // resource or drawable
				.showImageOnFail((imgID)) // resource or drawable
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// init runs before every display, so the loader is always set up with the default
		// configuration before displayImage is called.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(mContext));
		ImageLoader.getInstance().displayImage(imgUrl, imageView,
				mOptions, animateFirstListener);
	}

	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance and loader thread shares one record
		 * of URIs already shown; it only grows.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first successful load of a URI fades in over 500 ms; later loads of the
				// same URI appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
