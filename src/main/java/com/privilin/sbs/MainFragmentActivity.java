/*
 * Hosts the app's main screen, where four bottom tabs each swap their fragment into the one
 * content frame. Every tap opens a new transaction in fragmentTransaction and unselects all four
 * tabs. It then marks the tapped one, replaces the fragment and commits. The history and search
 * icons start their own activities instead and never touch the transaction. The back key asks for
 * confirmation and then leaves through SplashActivity with an exit flag.
 */
package com.privilin.sbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.privilin.app.utils.StatisticsHelper;
import com.privilin.interfaces.DialogSelect;
import com.privilin.sbs.activity.CategoryFragment;
import com.privilin.sbs.activity.HomeFragment;
import com.privilin.sbs.activity.MineFragment;
import com.privilin.sbs.activity.SearchActivity;
import com.privilin.sbs.activity.SplashActivity;
import com.privilin.sbs.activity.StarFragment;
import com.privilin.sbs.activity.mine.HistoryRecordOfMineActivity;
import com.privilin.widget.DialogBuilder;

/**
 * Main screen: the four tabs (home, channel, star, mine) share fl_content.
 */
public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener {

	public FragmentManager fragmentManager;
	/**
	 * Shared by onCreate, onClick and channel: whoever begins it must also commit it, and channel
	 * only adds to it.
	 */
	public FragmentTransaction fragmentTransaction;
	private LinearLayout ll_home;
	public LinearLayout ll_category;
	private LinearLayout ll_star;
	private LinearLayout ll_mine;
	private View imgHistory;
	private View imgSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_category = (LinearLayout) findViewById(R.id.ll_category);
		ll_star = (LinearLayout) findViewById(R.id.ll_star);
		ll_mine = (LinearLayout) findViewById(R.id.ll_mine);
		imgHistory = findViewById(R.id.main_img_history);
		imgSearch = findViewById(R.id.main_img_search);
		ll_home.setOnClickListener(this);
		ll_category.setOnClickListener(this);
		ll_star.setOnClickListener(this);
		ll_mine.setOnClickListener(this);
		imgHistory.setOnClickListener(this);
		imgSearch.setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		// The home tab is shown and marked selected at start; commit here runs before any saved
		// state exists.
		fragmentTransaction = fragmentManager.beginTransaction();
		setSelected();
		ll_home.setSelected(true);
		fragmentTransaction.replace(R.id.fl_content, new HomeFragment(this));
		fragmentTransaction.commit();
		StatisticsHelper.setHomePageData(this);
	}

	/**
	 * Unselects the four tabs; the caller then selects one.
	 */
	public void setSelected() {
		ll_home.setSelected(false);
		ll_category.setSelected(false);
		ll_star.setSelected(false);
		ll_mine.setSelected(false);
	}

	/**
	 * Puts a CategoryFragment into fl_content on fragmentTransaction; type and moreUrl come from a
	 * home block's "more" link and are null for a tab tap.
	 */
	public void channel(String type, String moreUrl) {
		CategoryFragment categoryFragment = new CategoryFragment();
		if (moreUrl != null) {
			Bundle bundle = new Bundle();
			bundle.putString("type", type);
			bundle.putString("more_url", moreUrl);
			categoryFragment.setArguments(bundle);
		}
		// This only queues the replace on the transaction currently open and does not commit it;
		// the caller must have begun fragmentTransaction and must commit it afterwards.
		fragmentTransaction.replace(R.id.fl_content, categoryFragment);
	}

	@Override
	public void onClick(View v) {
		// The history and search icons return early, so they neither open a transaction nor change
		// which tab is selected.
		switch (v.getId()) {
		case R.id.main_img_history:
			startActivity(new Intent(this, HistoryRecordOfMineActivity.class));
			return;
		case R.id.main_img_search:
			startActivity(new Intent(this, SearchActivity.class));
			return;
		}
		// A fresh transaction for each tap, because a committed transaction cannot be reused.
		fragmentTransaction = fragmentManager.beginTransaction();
		setSelected();
		// v is always one of the four tabs here, since the two icons have already returned.
		v.setSelected(true);
		switch (v.getId()) {
		case R.id.ll_home:
			fragmentTransaction.replace(R.id.fl_content, new HomeFragment(this));
			StatisticsHelper.setHomePageData(this);
			break;
		case R.id.ll_category:
			channel(null, null);
			StatisticsHelper.setChannelData(this);
			break;
		case R.id.ll_star:
			fragmentTransaction.replace(R.id.fl_content, new StarFragment());
			break;
		case R.id.ll_mine:
			fragmentTransaction.replace(R.id.fl_content, new MineFragment());
			StatisticsHelper.setIndividualData(this);
			break;
		}
		// commitAllowingStateLoss does not throw if the tap arrives after the activity's state was
		// saved; the switch may be lost in that case.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (true is returned) and never finishes the activity directly;
		// only "yes" leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogBuilder.build(this, "确定退出？", new DialogSelect() {
				@Override
				public void onYesPressed() {
					// NEW_TASK together with CLEAR_TASK removes the current task's activities and
					// starts SplashActivity in a fresh task; exitflag travels as an extra for it
					// to read.
					Intent intent = new Intent(MainFragmentActivity.this, SplashActivity.class);
					intent.putExtra("exitflag", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}

				@Override
				public void onNoPressed() {
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
