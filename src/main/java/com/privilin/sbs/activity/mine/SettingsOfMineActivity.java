/*
 * Shows the user's playback settings as two switches and a clear-data row. Stored settings are
 * first loaded into the UserInfoSingleton, and the switches are set from it. Each switch change is
 * saved through UserSettingManager and confirmed with a toast. Clearing data asks for
 * confirmation, wipes the app data, then reloads the settings and resets both switches to the
 * reloaded values.
 */
package com.privilin.sbs.activity.mine;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.privilin.app.utils.CommUtils;
import com.privilin.interfaces.DialogSelect;
import com.privilin.sbs.R;
import com.privilin.sbs.UserInfoSingleton;
import com.privilin.sbs.activity.mine.helper.DataCleanManager;
import com.privilin.sbs.activity.mine.helper.SwitchButton;
import com.privilin.sbs.activity.mine.helper.UserSettingManager;
import com.privilin.widget.DialogBuilder;

public class SettingsOfMineActivity extends Activity {
	private SwitchButton play_on_nowifi_sb;
	private SwitchButton auto_play_next_sb;
	private LinearLayout del_data_ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, or Android throws, so both
		// requests come first.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);    
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_settings);
		
		// Loads the stored settings into the singleton so the switches below start from the saved
		// values.
		UserSettingManager.loadUserSettings(this);
		
		play_on_nowifi_sb=(SwitchButton)findViewById(R.id.play_on_nowifi_sb);
		play_on_nowifi_sb.setChecked(UserInfoSingleton.getInstance().isUserSettingsPlayOnNoWifi());
		play_on_nowifi_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean play_on_nowifi) {
				// Each change is saved at once; the boolean is the switch's new state, and the
				// toast wording follows it.
				UserSettingManager.saveUserSettingsPlayOnNoWifi(SettingsOfMineActivity.this, play_on_nowifi);
				
				CommUtils.showShortToast(SettingsOfMineActivity.this, play_on_nowifi?"已允许使用移动数据播放":"已选择仅使用wifi连接播放");
			}
		});
		
		auto_play_next_sb=(SwitchButton)findViewById(R.id.auto_play_next_sb);
		auto_play_next_sb.setChecked(UserInfoSingleton.getInstance().isUserSettingsAutoPlayNext());
		auto_play_next_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean auto_play_next) {
				UserSettingManager.saveUserSettingsAutoPlayNext(SettingsOfMineActivity.this, auto_play_next);

				CommUtils.showShortToast(SettingsOfMineActivity.this, auto_play_next?"已选择自动播放下一个":"已禁止自动播放下一个");
			}
		});
		
		del_data_ll=(LinearLayout)findViewById(R.id.del_data_ll);
		del_data_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogBuilder.build(SettingsOfMineActivity.this, "清除缓存会造成历史记录丢失，确认清除？", new DialogSelect() {

					@Override
					public void onYesPressed() {
						DataCleanManager.cleanApplicationData(SettingsOfMineActivity.this);
						
						CommUtils.showShortToast(SettingsOfMineActivity.this, "缓存已清除,恢复默认设置");

						// After the wipe, reloading yields the default settings, and the switches
						// are set from them so the screen matches what is stored.
						UserSettingManager.loadUserSettings(SettingsOfMineActivity.this);						
						play_on_nowifi_sb.setChecked(UserInfoSingleton.getInstance().isUserSettingsPlayOnNoWifi());
						auto_play_next_sb.setChecked(UserInfoSingleton.getInstance().isUserSettingsAutoPlayNext());
					}

					@Override
					public void onNoPressed() {
					}
				});	
			}
		});
	}	

	/**
	 * Closes the screen; the View parameter fits the signature that a layout's onClick attribute
	 * requires.
	 */
	public void back(View view){
		finish();
	}
}
