/*
 * Shows a detail screen for one star: it reads a StarBasicInfo from the launching intent, shows
 * the star's name, and loads its background picture into a large image and its avatar into a
 * square small image sized from the screen. onCreate runs init only after the layout is set, so
 * every findViewById lookup in init depends on that layout. A DetailStarCommonlayout built with
 * this activity is added into a container of the layout.
 */
package com.privilin.sbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.app.utils.Tools;
import com.privilin.sbs.R;
import com.privilin.sbs.SbsApplication;
import com.privilin.sbs.entity.StarBasicInfo;
import com.privilin.widget.DetailStarCommonlayout;

public class DetailInfoStarActivity extends Activity implements OnClickListener{
	private ImageView imgBack;
	public ImageView imgStarBig;
	public StarBasicInfo starInfo;
	public int current_page = 0;
	public ImageView imgStarSmall;
	public TextView txtStarName;
	
	private RelativeLayout customedLayout;
	private DetailStarCommonlayout commonLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before content is set, so requestWindowFeature has to
		// stay ahead of this call.
		setContentView(R.layout.detail_info_star_activity);
		init();
	}
	
	private void init(){
		
		Intent mIntent = getIntent();
		imgBack = (ImageView)findViewById(R.id.buttonBack);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Later lines dereference starInfo without a null check, so the launching intent has to
		// carry the "starInfo" extra.
		starInfo = (StarBasicInfo) mIntent.getExtras().get("starInfo");
		
		imgStarBig = (ImageView)findViewById(R.id.img_star_big);
		imgStarSmall = (ImageView)findViewById(R.id.img_star_small);
		txtStarName = (TextView)findViewById(R.id.txt_star_name);
		
		customedLayout = (RelativeLayout)findViewById(R.id.customed_layout_for_star_detail);
		commonLayout = new DetailStarCommonlayout(this,DetailInfoStarActivity.this);
		customedLayout.addView(commonLayout);
		
		
		int topicWidth = createTopicWidth();
		
		// Width and height get the same value, so the avatar box is square and FIT_XY stretches
		// the picture to fill it.
		imgStarSmall.getLayoutParams().width = topicWidth;
		imgStarSmall.getLayoutParams().height = topicWidth;
		imgStarSmall.setScaleType(ScaleType.FIT_XY);
		
		Tools.loadImage(starInfo.getBg_pic(), imgStarBig, 
				getResources().getDrawable(R.drawable.load_home_top_img), DetailInfoStarActivity.this);
		Tools.loadImage(starInfo.getTx_pic(), imgStarSmall, 
				getResources().getDrawable(R.drawable.common_loading_star_img), DetailInfoStarActivity.this);
		
		txtStarName.setText(starInfo.getName());
	}
	
	// a quarter of the shorter screen side minus margins, then shrunk to 4/5
	private int createTopicWidth() {
		int mTopicWidth = 0;
		int no_margin_width = Math.min(SbsApplication.mScreenWidth, SbsApplication.mScreenHeight);
		float percentFirst = (float) (1.0 / 4.0);
		int itemMarginInt = 5 * getResources().getDimensionPixelSize(R.dimen.topic_item_margin);
		// The remainder of the usable width modulo 4 is added back: side 1080 with a 10 px margin
		// gives 1080 - 50 = 1030, then 1030 * 0.25 + 2 = 259.5, truncated to 259, and 259 * 4 / 5
		// = 207.
		mTopicWidth = (int) ((no_margin_width - itemMarginInt) * percentFirst + (no_margin_width - itemMarginInt) % 4);
		mTopicWidth = mTopicWidth * 4 / 5;
		return mTopicWidth;
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
