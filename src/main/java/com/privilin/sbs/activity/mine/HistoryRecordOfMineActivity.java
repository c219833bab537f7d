/*
 * Fetches the user's viewing history with a form post and shows it in a list. The request goes out
 * from onCreate, and the response is parsed with Gson off the main thread. A runnable on the UI
 * thread then builds a HistoryRecordAdapter from the records and the iv_no_item image view and
 * calls checkOnItemSizeChanged on it. Until that runnable runs, the list has no adapter.
 */
package com.privilin.sbs.activity.mine;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.mine.helper.HistoryRecordAdapter;
import com.privilin.sbs.entity.mine.MyHistoryRecordData;
import com.privilin.sbs.entity.mine.MyHistoryRecordsInfo;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 功能：“我的”页面中“历史记录”模块
 */
public class HistoryRecordOfMineActivity extends Activity
{
	private ListView lvHistoryRecord;
	
	private  MyHistoryRecordsInfo myHistoryRecordsInfo;
    /**
     * Starts as an empty list but is replaced by whatever the parsed response returns.
     */
    private  List<MyHistoryRecordData> myHistoryRecordsList = new ArrayList<MyHistoryRecordData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
	    getWindow().requestFeature(Window.FEATURE_PROGRESS);  
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_my_history_records);
		lvHistoryRecord=(ListView)findViewById(R.id.history_record_lv);
		
		String sn = SystemUtils.getMd5UniqueID(this);
	   	// The same guid goes into the GUID field and into SystemUtils.getHash.
	   	String guid = SystemUtils.getGuid();
	   	RequestBody formBody = new FormEncodingBuilder()
	   	.add("sn", sn)
	   	.add("app_id", SystemUtils.APP_ID)
	   	.add("GUID", guid)
	   	.add("hash", SystemUtils.getHash(this, guid))
	   	.build();
	   	
	   	Request request = new Request.Builder()
	   	.url("http://api.service.example/viewhistory/myHistory")
	   	.post(formBody)
	   	.build();
	   	
	   	OkHttpUtil.enqueue(request, new Callback() {
	   		
	   		@Override
	   		public void onResponse(Response response) throws IOException {
	   			String json = response.body().string();
	   			try {
	   				Gson gson=new Gson();
	   				myHistoryRecordsInfo=gson.fromJson(json, MyHistoryRecordsInfo.class);
	   				myHistoryRecordsList = myHistoryRecordsInfo.getMyHistoryRecordsList();

	   				runOnUiThread(new Runnable() {
	   					@Override
	   					public void run() {
	   						// The adapter is bound only after parsing succeeds. It is read back
	   						// from the list so that checkOnItemSizeChanged runs on the instance
	   						// just set.
	   						lvHistoryRecord.setAdapter(new HistoryRecordAdapter(HistoryRecordOfMineActivity.this,myHistoryRecordsList,(ImageView) findViewById(R.id.iv_no_item)));
	   						((HistoryRecordAdapter)lvHistoryRecord.getAdapter()).checkOnItemSizeChanged();
	   					}
	   				});
	   			} catch (Exception e) {
	   				e.printStackTrace();
	   			}
	   		}
	   		
	   		@Override
	   		public void onFailure(Request request, IOException e) {
	   		}
	   	});
	}
	/**
	 * 返回按钮点击事件
	 */
	public void back(View v)
	{
		HistoryRecordOfMineActivity.this.finish();
	}
}
