/*
 * Stores two playback preferences in a private SharedPreferences file and mirrors them into the
 * UserInfoSingleton. loadUserSettings copies both stored values into the singleton and defaults
 * each to true when no value has been saved yet. Each save method updates the singleton first and
 * then writes its one key, so the singleton and the file agree once the method returns. Calling
 * loadUserSettings later overwrites the singleton with whatever the file holds.
 */
package com.privilin.sbs.activity.mine.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.privilin.sbs.UserInfoSingleton;

/**
 * 保存用户设置选项，使用SharedPreferences
 */
public class UserSettingManager {
	
	/**
	 * 从SharedPreferences中为UserInfoSingleton类加载现有的用户设置
	 */
	public static void loadUserSettings(Context ctx) {
		//获取用户设置的信息单例
		UserInfoSingleton u = UserInfoSingleton.getInstance();
		// The file name and keys must stay the same in all three methods, or saved settings will
		// not be found when loading.
		SharedPreferences mySharedPreferences= ctx.getSharedPreferences("UserSettings", Activity.MODE_PRIVATE); 
		//取出非WiFi情况下是否继续播放的设置信息
		u.setUserSettingsPlayOnNoWifi(mySharedPreferences.getBoolean("PlayOnNoWifi", true));
		//取出电视剧播放完毕后是否自动播放下一集的设置信息
		u.setUserSettingsAutoPlayNext(mySharedPreferences.getBoolean("AutoPlayNext", true));
	}
	
	/**
	 * 设置当前用户信息为：无WiFi连接时是否继续播放
	 * playOnNoWifi 为true代表在无WiFi情况下继续播放
	 */
	public static void saveUserSettingsPlayOnNoWifi(Context ctx, boolean playOnNoWifi) {
		//获取当前单例
		UserInfoSingleton u = UserInfoSingleton.getInstance();
		//设置参数
		u.setUserSettingsPlayOnNoWifi(playOnNoWifi);
		
		//保存到SharedPreferences中
		SharedPreferences mySharedPreferences= ctx.getSharedPreferences("UserSettings", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("PlayOnNoWifi", playOnNoWifi);
		// commit writes to disk before returning and blocks the calling thread until the write
		// finishes.
		editor.commit();
	}
	
	/**
	 * 设置当前用户信息为：是否自动播放下一集电视剧
	 * autoPlayNext 为true代表自动播放下一集电视剧
	 */
	public static void saveUserSettingsAutoPlayNext(Context ctx, boolean autoPlayNext) {
		//获取当前单例
		UserInfoSingleton u = UserInfoSingleton.getInstance();
		//设置参数
		u.setUserSettingsAutoPlayNext(autoPlayNext);
		
		//保存到SharedPreferences中
		SharedPreferences mySharedPreferences= ctx.getSharedPreferences("UserSettings", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Uses the same key that loadUserSettings reads, so the saved value is what later loads
		// return.
		editor.putBoolean("AutoPlayNext", autoPlayNext);
		editor.commit();
	}
	
}
