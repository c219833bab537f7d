/*
 * Collects a suggestion and a contact line and posts them as a form to the feedback service. The
 * submit button starts disabled and is enabled only while the suggestion field holds non-blank
 * text; the contact field is not checked. A response with status 10000 opens
 * FeedbackSuccessActivity and finishes this screen. Any other status, a parse error or a network
 * failure leads to onSubmitFailed, whose dialog can call submitFeedback again.
 */
package com.privilin.sbs.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.interfaces.DialogSelect;
import com.privilin.sbs.R;
import com.privilin.sbs.entity.mine.BasicStatusInfo;
import com.privilin.widget.DialogBuilder;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/*
 * 功能：“我的”页面中“意见反馈”模块
 */
public class FeedbacksOfMineActivity extends Activity
{
	private EditText etConnectMethod,etSugestions;
	private  Button btFeedBackSubmit;
	
	private  BasicStatusInfo basicStatusInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
	    getWindow().requestFeature(Window.FEATURE_PROGRESS);  
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_my_feedbacks);
		etConnectMethod=(EditText)findViewById(R.id.et_connect_method);
		etSugestions=(EditText)findViewById(R.id.et_sugestions);

		etSugestions.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				// Blank means empty after trim, so a field of only spaces keeps the button
				// disabled.
				if(etSugestions.getText().toString().trim().equals("")){disableSubmit();}
				else {enableSubmit();}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		
		
		btFeedBackSubmit = (Button)findViewById(R.id.bt_feedback_submit);
		btFeedBackSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});
		// Runs after the button is found, since disableSubmit uses it. The field starts empty, so
		// the button starts gray and unclickable.
		disableSubmit();
	}
	//提交反馈信息
	
	protected void submitFeedback() {
		
		// Both text fields are read when the request is built, so a retry from the failure dialog
		// sends whatever they hold at that moment.
		String sn = SystemUtils.getMd5UniqueID(this);
    	String guid = SystemUtils.getGuid();
    	RequestBody formBody = new FormEncodingBuilder()
    	.add("sn", sn)
    	.add("content", etSugestions.getText().toString())
    	.add("connect", etConnectMethod.getText().toString())
    	.add("app_id", SystemUtils.APP_ID)
    	.add("GUID", guid)
    	.add("hash", SystemUtils.getHash(this, guid))
    	.build();
    	
    	Request request = new Request.Builder()
    	.url("http://api.service.example/feedback/save")
    	.post(formBody)
    	.build();
		
    	OkHttpUtil.enqueue(request, new Callback() {
    		
    		@Override
    		public void onResponse(Response response) throws IOException {
    			String json = response.body().string();
    			try {
    				Gson gson=new Gson();
    				basicStatusInfo=gson.fromJson(json, BasicStatusInfo.class);
    				// Read on the network thread and made final so the UI runnable can test it.
    				final int status = basicStatusInfo.getStatus();

    				runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						// 10000 is the only status treated as success; any other value offers
    						// a retry.
    						if(status == 10000){
    							Intent intent=new Intent(); 
    	                        intent.setClass(FeedbacksOfMineActivity.this, FeedbackSuccessActivity.class);
    	                        startActivity(intent);	 
    	                        FeedbacksOfMineActivity.this.finish();
    						}else {
    							onSubmitFailed();
    						}    					}
    				});
    			} catch (Exception e) {
    				e.printStackTrace();
    				// onSubmitFailed moves to the UI thread itself, so it can be called straight
    				// from this network callback.
    				onSubmitFailed();
    			}
    		}
    		
    		@Override
    		public void onFailure(Request request, IOException e) {
    			onSubmitFailed();
    		}
    	});
	}
	
	/**
	 * Shows a yes/no dialog through DialogBuilder. Yes calls submitFeedback, which starts a new
	 * request and can prompt again if it also fails; no does nothing.
	 */
	protected void onSubmitFailed() {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				DialogSelect select = new DialogSelect() {
					
					@Override
					public void onYesPressed() {
						submitFeedback();
					}
					
					@Override
					public void onNoPressed() {}
				};
				DialogBuilder.build(FeedbacksOfMineActivity.this, "提交失败，是否重新提交？", select);
			}
		});
	}
	
	//使按钮为可点击状态
	public void enableSubmit(){
		// The background and the clickable flag are changed together, so the look of the button
		// matches whether it accepts taps.
		btFeedBackSubmit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.my_feedback_submit_bg));
		btFeedBackSubmit.setClickable(true);
	}
	//使按钮为不可点击状态
	public void disableSubmit(){
		btFeedBackSubmit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.my_feedback_submit_gray_bg));
		btFeedBackSubmit.setClickable(false);
	}
	
	/**
	 * 返回按钮点击事件
	 */
	public void back(View v)
	{
		FeedbacksOfMineActivity.this.finish();
	}
}
