/*
 * Shows a splash layout for SPLASH_DISPLAY_LENGHT milliseconds, records splash statistics and
 * initialises an SDK, then opens MainFragmentActivity and finishes itself. An intent carrying a
 * true "exitflag" extra makes it finish at once instead.
 */
package com.privilin.sbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.privilin.app.utils.StatisticsHelper;
import com.privilin.sbs.MainFragmentActivity;
import com.privilin.sbs.R;
import com.migu.sdk.api.MiguSdk;

public class SplashActivity extends Activity { 
	/**
	 * Delay in milliseconds before the main screen opens.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	private Handler mHandler = new Handler();
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// With exitflag set, the activity finishes without any layout, timer, statistics or SDK
		// setup.
		if(getIntent().getBooleanExtra("exitflag", false)){
			finish();
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().requestFeature(Window.FEATURE_PROGRESS) ;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_splash);
			// The callback is removed in onDestroy, so a splash closed early opens nothing; one that is
			// only left in the background still opens MainFragmentActivity.
			mHandler.postDelayed(mRunnable, SPLASH_DISPLAY_LENGHT);
			StatisticsHelper.setSplashData(this);
			MiguSdk.initializeApp ( SplashActivity.this );
		}
	} 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Never calls super and reports every key as not handled, so the default key handling is
		// skipped.
		return false;
	}

	private void startMainFragment(){ 
		Intent mainIntent = new Intent(SplashActivity.this, MainFragmentActivity.class); 
		SplashActivity.this.startActivity(mainIntent); 
		// Finishing takes the splash off the back stack, so Back from the main screen does not
		// return to it.
		SplashActivity.this.finish();
	}

	@Override 
	protected void onResume() { 
		super.onResume(); 
	} 
	@Override 
	protected void onPause() { 
		super.onPause(); 
	} 

	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			startMainFragment();
		}
	};

	@Override 
	protected void onDestroy() { 
		super.onDestroy(); 
		mHandler.removeCallbacks(mRunnable);
	}
}
