/*
 * Stands in for the closed native library that computes a device fingerprint for the
 * activation request. This replacement computes it in Java from the fields it is given and the
 * app's package: getMD5() is the upper-case MD5 of channel, device id, sn and package name;
 * getType() is 1 when a device id was given and 2 when only the sn was (0 before nativeCal).
 */
package com.privilin.fm.uuid;

import android.content.Context;

import java.security.MessageDigest;

public class UUID {

	private String chn;
	private String deviceid;
	private String sn;
	private String md5;
	private int type;

	public void setChn(String chn) {
		this.chn = chn;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void nativeCal(Context context, UUID uuid) {
		String id = uuid.deviceid == null ? "" : uuid.deviceid;
		String source = (uuid.chn == null ? "" : uuid.chn) + "|" + id + "|"
				+ (uuid.sn == null ? "" : uuid.sn) + "|" + context.getPackageName();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			uuid.md5 = sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		uuid.type = id.length() > 0 ? 1 : 2;
	}

	public String getMD5() {
		return md5;
	}

	public int getType() {
		return type;
	}
}
