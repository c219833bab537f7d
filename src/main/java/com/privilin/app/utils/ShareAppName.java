package com.privilin.app.utils;

/**
 * 分享目标应用的包名
 * 
 */
public class ShareAppName {

	/**
	 * 新浪微博包名
	 */
	public static final String SINA_WEIBO = "com.sina.weibo";

	/**
	 * 腾讯微博包名
	 */
	public static final String TENCENTBLOG = "com.tencent.WBlog";

	/**
	 * 空间包名
	 */
	public static final String QZONE = "com.qzone";

	/**
	 * 微信包名
	 */
	public static final String WEIXIN_FRIEND = "com.tencent.mm";

	/**
	 * qq包名
	 */
	public static final String QQ = "com.tencent.mobileqq";

	/**
	 * 人人网包名
	 */
	public static final String RENREN = "com.renren.mobile.android";
}
