/*
 * Static helpers for rescaling bitmaps with a Matrix, turning dp values into pixels through the
 * display density, and checking the active network. The methods share no state, and each takes
 * everything it needs as arguments.
 */
package com.privilin.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * common methods
 */
public class Helpers {


	/**
	 * 更改图片尺寸
	 */
	public static Drawable matrixImage(Bitmap bitmap, int width, int height) {
		// A null bitmap gives back a null drawable, not an exception.
		Drawable drawable = null;
		if (bitmap != null) {
			int src_width = bitmap.getWidth();
			int src_height = bitmap.getHeight();
			// The two axes are scaled on their own, so the image is stretched to exactly
			// width×height and its aspect ratio is not kept: 200×100 scaled to 100×100 uses
			// factors 0.5 and 1.0.
			float scale_width = ((float) width) / src_width;
			float scale_height = ((float) height) / src_height;
			Matrix matrix = new Matrix();
			matrix.postScale(scale_width, scale_height);
			Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, src_width,
					src_height, matrix, true);// matrix
			drawable = new BitmapDrawable(resizeBmp);// 转换成drawable
		}
		return drawable;
	}

	/**
	 * 更改图片尺寸（只缩小不放大）
	 */
	public static Bitmap matrixBitmap(Bitmap bitmap, int width, int height) {
		Bitmap bitmap1 = null;
		if (bitmap != null) {
			int src_width = bitmap.getWidth();
			int src_height = bitmap.getHeight();
			// Each side is clamped on its own: an 800×600 source with a 400×800 limit becomes
			// 400×600 (factors 0.5 and 1.0). A side already within its limit keeps factor 1, so no
			// side is ever enlarged.
			int new_Width = src_width > width ? width : src_width;
			int new_Height = src_height > height ? height : src_height;
			float scale_width = ((float) new_Width) / src_width;
			float scale_height = ((float) new_Height) / src_height;
			Matrix matrix = new Matrix();
			matrix.postScale(scale_width, scale_height);
			bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, src_width, src_height,
					matrix, true);// matrix
		}
		return bitmap1;
	}

	/**
	 * 单位转换方法dp,sp->像素
	 *
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, which becomes 5.
		return (int) (dipValue * scale + 0.5f);
	}


	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, and that case is
		// reported as unavailable.
		NetworkInfo ni = mgr.getActiveNetworkInfo();
		return ni != null && ni.isAvailable();
	}


}
