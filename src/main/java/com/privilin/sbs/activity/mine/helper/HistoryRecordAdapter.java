/*
 * Binds watch-history records to list rows that show a thumbnail, the name, episode progress and
 * the percent watched. Tapping a thumbnail opens DetailPlayActivity for that record. Tapping the
 * delete icon asks for confirmation and posts a delete request to the server. Only on a success
 * status is the record removed from the list, on the UI thread, and the optional empty-state image
 * is then shown or hidden to match the count.
 */
package com.privilin.sbs.activity.mine.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.interfaces.DialogSelect;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.activity.mine.HistoryRecordOfMineActivity;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.mine.BasicStatusInfo;
import com.privilin.sbs.entity.mine.MyHistoryRecordData;
import com.privilin.widget.DialogBuilder;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter {
	private Context ctx;
	private List<MyHistoryRecordData> myHistoryRecordsList;
	private ImageView noItemNoticeImage;

	private BasicStatusInfo basicStatusInfo;


    /**
     * The list reference is kept as given, so removals in delClicked change the caller's list.
     * imageView may be null, which turns the empty-state check off.
     */
    public HistoryRecordAdapter(Context context, List<MyHistoryRecordData> myHistoryRecordsList, ImageView imageView) {
		this.ctx = context;
		this.myHistoryRecordsList = myHistoryRecordsList;
		this.noItemNoticeImage = imageView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return myHistoryRecordsList == null ? 0 : myHistoryRecordsList.size();
	}

	@Override
	public MyHistoryRecordData getItem(int i) {
		return myHistoryRecordsList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// Rows are recycled. A new view gets a ViewHolder stored in its tag, and a reused view
		// gets its holder back from the tag, so the findViewById lookups run only once per view.
		if (view == null) {
			view = View.inflate(ctx, R.layout.history_record_list_item, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.film_thumb_iv = (ImageView) view.findViewById(R.id.film_thumb_iv);
			viewHolder.film_name_tv = (TextView) view.findViewById(R.id.film_name_tv);
			viewHolder.film_record_tv = (TextView) view.findViewById(R.id.film_record_tv);
			viewHolder.film_percent_tv = (TextView) view.findViewById(R.id.film_percent_tv);
			viewHolder.del_iv = (ImageView) view.findViewById(R.id.del_iv);
			
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}

		MyHistoryRecordData myHistoryRecordData = myHistoryRecordsList.get(position);

		viewHolder.film_thumb_iv.setTag(myHistoryRecordData.getImg_url());
		if(viewHolder.film_thumb_iv.getTag()!=null && viewHolder.film_thumb_iv.getTag().equals(myHistoryRecordData.getImg_url()) && !myHistoryRecordData.getImg_url().equals("")){
			Picasso.with(ctx).load(myHistoryRecordData.getImg_url()).into(viewHolder.film_thumb_iv);
		}
		viewHolder.film_thumb_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Any open detail screen is finished first, so only the one started here remains.
				if(DetailPlayActivity.instance!=null)	DetailPlayActivity.instance.finish();
				Intent intent=new Intent();
				intent.setClass(ctx, DetailPlayActivity.class);
				
				MyHistoryRecordData myHistoryRecordData=myHistoryRecordsList.get(position);
				ProgramInfo programInfo = new ProgramInfo();				
				// The ids and the category arrive as strings and are parsed to int here; a
				// non-numeric value throws NumberFormatException.
				programInfo.setProgram_id(Integer.parseInt(myHistoryRecordData.getProgram_id()));
				programInfo.setDrama_id(Integer.parseInt(myHistoryRecordData.getDrama_id()));
				programInfo.setName(myHistoryRecordData.getName());
				programInfo.setPlay_time(myHistoryRecordData.getPlay_time());
				programInfo.setImg_url(myHistoryRecordData.getImg_url());
				programInfo.setType(Integer.parseInt(myHistoryRecordData.getCategory_id()));
				programInfo.setName(myHistoryRecordData.getName());
				intent.putExtra("programInfo", programInfo);
				
				// NEW_TASK lets startActivity work from any Context, and EXCLUDE_FROM_RECENTS
				// keeps the new task out of the recent-apps list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				ctx.startActivity(intent);
			}
		});	
		
		viewHolder.film_name_tv.setText(myHistoryRecordData.getName());
		
		int progress_num = myHistoryRecordData.getPorder();
		int total_num = myHistoryRecordData.getTotal_num();		
		viewHolder.film_record_tv.setText("播放至第" + progress_num + "集  共" + total_num + "集");
								
		int percent;
		// Gives the percent of the current episode watched, in integer arithmetic: play_time 1800
		// with duration 3600 gives 180000/3600 = 50. A zero or negative duration gives 0, and
		// results outside 0..100 are clamped.
		if(myHistoryRecordData.getDuration()>0)
			percent = myHistoryRecordData.getPlay_time()*100/myHistoryRecordData.getDuration();
		else
			percent = 0;
		if(percent<0) 
			percent = 0;
		else if(percent>100) 
			percent = 100;				
		
		viewHolder.film_percent_tv.setText("该集已播放" + percent + "%");


		// A new listener on each bind captures this row's position, so a recycled view deletes the
		// record it now shows.
		viewHolder.del_iv.setOnClickListener(new OnDelListener(position));

		return view;
	}

	public class ViewHolder{
		public ImageView film_thumb_iv;
		public TextView film_name_tv;
		public TextView film_record_tv;
		public TextView film_percent_tv;
		public ImageView del_iv;
	}
	public ViewHolder viewHolder;
	
	/**
	 * Does nothing when no empty-state image was given.
	 */
	public void checkOnItemSizeChanged() {
		if(noItemNoticeImage == null){
			return;
		}
		
		if (getCount() == 0) {
			noItemNoticeImage.setVisibility(View.VISIBLE);
		} else {
			noItemNoticeImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Holds the row position from bind time and calls delClicked only after the user confirms.
	 */
	private class OnDelListener implements View.OnClickListener{

		private int position;
		
		OnDelListener(int position){
			this.position=position;
		}
		
		@Override
		public void onClick(View view) {
			DialogBuilder.build(ctx, "确定删除？", new DialogSelect() {
				
				@Override
				public void onYesPressed() {
					delClicked(OnDelListener.this.position);				
				}
				
				@Override
				public void onNoPressed() {
				}
			});
		}
	};

	/**
	 * The form carries a device id, the program id, the app id, a fresh GUID and a hash made from
	 * that GUID. The request runs asynchronously through OkHttpUtil.
	 */
	public void delClicked(final int position){
		final MyHistoryRecordData record = myHistoryRecordsList.get(position);
		String program_id = record.getProgram_id();
		
		String sn = SystemUtils.getMd5UniqueID(ctx);
		String GUID = SystemUtils.getGuid();
				
		RequestBody formBody = new FormEncodingBuilder()
	    		.add("sn", sn)
	    		.add("program_id", program_id)
	    		.add("app_id", SystemUtils.APP_ID)
	    		.add("GUID", GUID)
	    		.add("hash", SystemUtils.getHash(ctx, GUID))
	    		.build();
		Request request = new Request.Builder()
	    		.url("http://api.example/viewhistory/delete")
	    		.post(formBody)
	    		.build();

		OkHttpUtil.enqueue(request, new Callback() {		    		        		    
			@Override
			public void onResponse(Response response) throws IOException {
				// The callback may run off the UI thread, so list changes are posted back through
				// runOnUiThread. This needs ctx to be a HistoryRecordOfMineActivity; otherwise the
				// cast throws and the catch below takes it.
				String reqInfo = response.body().string();
				
				try {
					Gson gson = new Gson();
					basicStatusInfo = gson.fromJson(reqInfo, BasicStatusInfo.class);
					// Only status 10000 removes the row; other statuses, parse errors and network
					// failures leave the list unchanged.
					if(basicStatusInfo.getStatus() == 10000){
						((HistoryRecordOfMineActivity)ctx).runOnUiThread(new Runnable(){  
							
					        @Override  
					         public void run() {  
								// Removal is by object rather than by index, so if rows move while
								// the request is in flight, the wrong record is still not removed.
								myHistoryRecordsList.remove(record);
								
							    notifyDataSetChanged();

							    checkOnItemSizeChanged();
					        }  
				        });  
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		
			@Override
			public void onFailure(Request request, IOException e) {
			}
		});
		
	}
}
