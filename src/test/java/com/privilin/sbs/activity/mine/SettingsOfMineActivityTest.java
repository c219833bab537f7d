/*
 * Robolectric tests for the settings screen's two switches, play without Wi-Fi and auto-play next,
 * and for cache clearing. The tests check each switch against both places a value lives: the
 * UserInfoSingleton in memory and the USER_SETTINGS preferences file. A restart is imitated by
 * changing memory and then opening a new screen, and clearing the cache is shown to reset both
 * switches and both stores to their defaults.
 */
package com.privilin.sbs.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.UserInfoSingleton;
import com.privilin.sbs.activity.mine.helper.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsOfMineActivityTest {

	/**
	 * This is the same instance the screen writes to; the tests read it to check the in-memory
	 * side of every save.
	 */
	private final UserInfoSingleton user = UserInfoSingleton.getInstance();

	@Before
	public void setUp() {
		TestServer.start();
	}

	private SharedPreferences stored() {
		// The preferences file where the switch values are stored on disk.
		return RuntimeEnvironment.getApplication().getSharedPreferences(UserInfoSingleton.USER_SETTINGS, Context.MODE_PRIVATE);
	}

	/** A fresh install starts with both on; a tap saves where the player reads it, in memory and on disk. */
	@Test
	public void switchesStartFromAndSaveToStoredSettings() {
		SettingsOfMineActivity a = MineTestSupport.openFromMine(SettingsOfMineActivity.class, R.id.settings_of_mine_ll).get();
		SwitchButton noWifi = (SwitchButton) a.findViewById(R.id.play_on_nowifi_sb);
		SwitchButton autoNext = (SwitchButton) a.findViewById(R.id.auto_play_next_sb);
		assertTrue(noWifi.isChecked());
		assertTrue(autoNext.isChecked());

		noWifi.performClick();
		assertFalse(user.isUserSettingsPlayOnNoWifi());
		// The default of true means this only passes if false was actually written.
		assertFalse(stored().getBoolean(UserInfoSingleton.PLAY_ON_NO_WIFI, true));
		assertTrue(user.isUserSettingsAutoPlayNext());

		autoNext.performClick();
		assertFalse(user.isUserSettingsAutoPlayNext());
		assertFalse(stored().getBoolean(UserInfoSingleton.AUTO_PLAY_NEXT, true));
	}

	/** What was saved is what a restarted app loads, whatever was in memory. */
	@Test
	public void settingsSurviveARestart() {
		// This screen is built directly rather than through MineFragment, because this test is
		// about storage, not navigation.
		SettingsOfMineActivity a = Robolectric.setupActivity(SettingsOfMineActivity.class);
		((SwitchButton) a.findViewById(R.id.play_on_nowifi_sb)).performClick();
		a.finish();
		// Memory is set opposite to the disk: the disk holds false for no-Wi-Fi and has never
		// stored auto-next, whose default is true. The new screen must restore both values from
		// the disk.
		user.setUserSettingsPlayOnNoWifi(true);
		user.setUserSettingsAutoPlayNext(false);

		SettingsOfMineActivity again = Robolectric.setupActivity(SettingsOfMineActivity.class);
		assertFalse(((SwitchButton) again.findViewById(R.id.play_on_nowifi_sb)).isChecked());
		assertTrue(((SwitchButton) again.findViewById(R.id.auto_play_next_sb)).isChecked());
		assertFalse(user.isUserSettingsPlayOnNoWifi());
		assertTrue(user.isUserSettingsAutoPlayNext());
	}

	/** Clearing asks first; "no" keeps everything, "yes" removes the cache and the switches go back to their defaults. */
	@Test
	public void cacheClearAsksThenRestoresDefaults() throws Exception {
		SettingsOfMineActivity a = Robolectric.setupActivity(SettingsOfMineActivity.class);
		SwitchButton noWifi = (SwitchButton) a.findViewById(R.id.play_on_nowifi_sb);
		SwitchButton autoNext = (SwitchButton) a.findViewById(R.id.auto_play_next_sb);
		noWifi.performClick();
		autoNext.performClick();
		// An empty file in the cache folder stands in for cached data, so its removal is visible
		// to the test.
		File cached = new File(a.getCacheDir(), "img.tmp");
		assertTrue(cached.createNewFile());
		String ask = "清除缓存会造成历史记录丢失，确认清除？";

		a.findViewById(R.id.del_data_ll).performClick();
		MineTestSupport.awaitDialog(ask).findViewById(R.id.button_no).performClick();
		assertTrue(cached.exists());
		assertFalse(noWifi.isChecked());

		a.findViewById(R.id.del_data_ll).performClick();
		MineTestSupport.awaitDialog(ask).findViewById(R.id.button_yes).performClick();
		assertFalse(cached.exists());
		assertTrue(noWifi.isChecked());
		assertTrue(autoNext.isChecked());
		assertTrue(user.isUserSettingsPlayOnNoWifi());
		assertTrue(user.isUserSettingsAutoPlayNext());
		// Here the default is false, so true means that the default was written back, not that the
		// key is missing.
		assertEquals(true, stored().getBoolean(UserInfoSingleton.PLAY_ON_NO_WIFI, false));
	}
}
