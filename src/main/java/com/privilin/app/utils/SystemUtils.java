package com.privilin.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

/**
 * Device ids and the fields that sign every request to the API.
 */
public class SystemUtils {

	/**
	 * Sent as app_id and mixed into every request hash, so changing it changes every signature.
	 */
	public static final String APP_ID = "sbs_android";

	/**
	 * A fresh random id for each request.
	 */
	public static String getGuid() {
		return java.util.UUID.randomUUID().toString();
	}

	/**
	 * The device's stable id (the "sn" of every request): the upper-case MD5 of the device's
	 * identifiers, never null, also where the phone ids are absent or refused.
	 */
	public static String getMd5UniqueID(Context context) {
		// ANDROID_ID can be null; it is then taken as empty below.
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The pieces are joined with no separator and in this order; another order gives another
		// sn. With neither id, only the Build fields are hashed.
		String ids = getIMEI(context) + (androidId == null ? "" : androidId)
				+ Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
				+ Build.MODEL + Build.PRODUCT;
		return getMD5(ids);
	}

	/**
	 * The request signature: the MD5 of the request's guid, the app id and the device's sn.
	 */
	public static String getHash(Context context, String guid) {
		// guid, APP_ID and sn are joined in this order with no separator; any change in order or
		// value gives another hash.
		return getMD5(guid + APP_ID + getMd5UniqueID(context));
	}

	/**
	 * "" when the device has no id or the app may not read it.
	 */
	public static String getIMEI(Context context) {
		// A missing service, a null manager or a refused permission all land in the catch and give
		// "".
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * "" when there is no SIM or the app may not read it.
	 */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * "wifi", "mobile" or "none".
	 */
	public static String getNetType(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = mgr.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		if (ni == null || !ni.isConnected()) {
			return "none";
		}
		// Only Wi-Fi reads as "wifi"; every other connected type reads as "mobile".
		return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/**
	 * The MD5 of the UTF-8 bytes of str as 32 upper-case hex digits.
	 */
	public static String getMD5(String str) {
		try {
			// UTF-8 is fixed so one string gives one hash on every device.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff stops sign extension and %02X pads to two digits: byte -1 gives "FF",
				// 10 gives "0A", so the result is always 32 characters.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are standard on the platform, so a null str is what reaches here; it
			// comes out as a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
