/*
 * Confirmation screen for saved feedback: a portrait, untitled layout whose button listener and
 * back(View) handler both just finish the activity.
 */
package com.privilin.sbs.activity.mine;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.privilin.sbs.R;

public class FeedbackSuccessActivity extends Activity{

	private Button btBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features are requested before setContentView, as the framework requires.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
	    getWindow().requestFeature(Window.FEATURE_PROGRESS);  
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_feedback_success);
		
		btBack = (Button)findViewById(R.id.bt_back);
		btBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackSuccessActivity.this.finish();
			}
		});
	}
	/**
	 * 返回按钮点击事件
	 */
	public void back(View v)
	{
		FeedbackSuccessActivity.this.finish();
	}
}
