/*
 * Shows the user's saved programs as a grid of cells, each with a thumbnail sized from the screen
 * dimensions, a name and a checkbox. In normal mode, tapping a thumbnail opens DetailPlayActivity
 * with a ProgramInfo built from that item. In delete mode, thumbnail taps and checkbox taps both
 * flip the item's checked flag. delSelected sends the checked items' drama ids as one comma-joined
 * form field, and on a success status it removes those items from the list on the UI thread and
 * tells the TvVarietyFragment. The list is kept by reference, so these removals also change the
 * list the caller passed in.
 */
package com.privilin.sbs.activity.mine.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.app.utils.OkHttpUtil;
import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.activity.mine.CollectionsOfMineActivity;
import com.privilin.sbs.activity.mine.TvVarietyFragment;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.mine.BasicStatusInfo;
import com.privilin.sbs.entity.mine.MyCollectionData;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCollectionsGridViewAdapter extends BaseAdapter{

	private Context ctx;
	/**
	 * Shared with the caller. getCount treats null as an empty grid, but getItem, getView and the
	 * mode methods index or iterate it directly.
	 */
	private List<MyCollectionData> myCollectionDataList;
	
	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the most recently
	 * bound cell.
	 */
	public ViewHolder viewHolder;
	
	private int mScreenHeight;
	private int mScreenWidth;
	
	/**
	 * Read by getView to show or hide the checkboxes, and by the thumbnail listener to choose
	 * between opening details and toggling the selection.
	 */
	private boolean isDeleteMode = false;
	
	/**
	 * Keeps the last parsed reply from the cancel request made in delSelected.
	 */
	private BasicStatusInfo basicStatusInfo;
	
	/**
	 * Told about a successful removal so it can react to the new item count.
	 */
	private TvVarietyFragment tvVarietyFragment;
	
	public MyCollectionsGridViewAdapter(Context context, List<MyCollectionData> myCollectionDataList, int mScreenHeight, int mScreenWidth, TvVarietyFragment tvVarietyFragment) {
		this.ctx = context;
		this.myCollectionDataList = myCollectionDataList;
		this.mScreenHeight = mScreenHeight;
		this.mScreenWidth = mScreenWidth;
		this.tvVarietyFragment = tvVarietyFragment;
	}
	
	@Override
	public int getCount() {
		return myCollectionDataList==null ? 0 : myCollectionDataList.size();
	}

	@Override
	public MyCollectionData getItem(int i) {
		return myCollectionDataList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are positions, so they shift after delSelected removes items.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A recycled cell carries its ViewHolder in its tag, so inflation and findViewById only
		// run the first time a cell is created.
		if(convertView == null){
			convertView = View.inflate(ctx, R.layout.my_tv_variety_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.film_thumb_iv = (ImageView) convertView.findViewById(R.id.film_thumb_iv);
			viewHolder.film_collect_cb = (CheckBox) convertView.findViewById(R.id.film_collect_cb);
			viewHolder.film_name_tv = (TextView) convertView.findViewById(R.id.film_name_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.film_thumb_iv.setTag(myCollectionDataList.get(position).getImg_url());
		ViewGroup.LayoutParams para = viewHolder.film_thumb_iv.getLayoutParams();
		// Integer division: on a 1920x1080 screen the thumbnail is 1920/7 = 274 px high and 1080/3
		// = 360 px wide.
		para.height = mScreenHeight/7;
		para.width = mScreenWidth/3;
		viewHolder.film_thumb_iv.setLayoutParams(para);
		
		if(viewHolder.film_thumb_iv.getTag()!=null && viewHolder.film_thumb_iv.getTag().equals(myCollectionDataList.get(position).getImg_url()) && !myCollectionDataList.get(position).getImg_url().equals("") && myCollectionDataList.get(position).getImg_url()!=null){
			Picasso.with(ctx).load(myCollectionDataList.get(position).getImg_url()).into(viewHolder.film_thumb_iv);
		}
		// A fresh listener is attached on every bind, capturing the current position, so a
		// recycled cell acts on the item it now shows.
		viewHolder.film_thumb_iv.setOnClickListener(new OnFilmThumbClickListener(position));
		
		viewHolder.film_name_tv.setText(myCollectionDataList.get(position).getName());
		viewHolder.film_collect_cb.setOnClickListener(new OnCollectChangeListener(position));
		// setChecked does not fire the OnClickListener, so restoring the state from the model here
		// does not toggle the flag again.
		viewHolder.film_collect_cb.setChecked(myCollectionDataList.get(position).isChecked());
		// INVISIBLE rather than GONE keeps the checkbox's space, so the cell layout does not shift
		// between modes.
		if(!isDeleteMode){
			viewHolder.film_collect_cb.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.film_collect_cb.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private class OnFilmThumbClickListener implements View.OnClickListener{
		
		private int position;
		
		OnFilmThumbClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View view) {
			
			if(!isDeleteMode){
				Intent intent = new Intent();
				intent.setClass(ctx, DetailPlayActivity.class);
				MyCollectionData myCollectionData = myCollectionDataList.get(position);
				ProgramInfo programInfo = new ProgramInfo();
				// drama_id and category_id are held as strings. parseInt throws
				// NumberFormatException on non-numeric text. The category id becomes the program
				// type.
				programInfo.setDrama_id(Integer.parseInt(myCollectionData.getDrama_id()));
				programInfo.setImg_url(myCollectionData.getImg_url());
				programInfo.setType(Integer.parseInt(myCollectionData.getCategory_id()));
				programInfo.setName(myCollectionData.getName());
				intent.putExtra("programInfo", programInfo);
				// NEW_TASK lets startActivity work from a non-Activity context.
				// EXCLUDE_FROM_RECENTS keeps the started task out of the recents list.
				intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS  |Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
				
			}else{
				// Only the model flag changes here. The redraw makes getView copy that flag into
				// the checkbox.
				myCollectionDataList.get(position).setChecked(!myCollectionDataList.get(position).isChecked());
				MyCollectionsGridViewAdapter.this.notifyDataSetChanged();
			}
			
		}
		
	}
	
	private class OnCollectChangeListener implements View.OnClickListener{
		
		private int position;
		
		OnCollectChangeListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View view) {
			// The CheckBox has already toggled its own display on click, so only the model flag
			// needs updating and no redraw is made.
			myCollectionDataList.get(position).setChecked(!myCollectionDataList.get(position).isChecked());
		}
	}
	
	public class ViewHolder{
		public ImageView film_thumb_iv;
		public CheckBox film_collect_cb;
		public TextView film_name_tv;
	}
	
	/**
	 * 变为删除收藏编辑模式，显示编辑按钮
	 */
	public void changeToDeleteMode(){
		isDeleteMode = true;
		this.notifyDataSetChanged();
		// Every item starts delete mode unchecked, so items left checked from an earlier session
		// are not deleted by accident.
		for(MyCollectionData myCollectionData : myCollectionDataList){
			myCollectionData.setChecked(false);
		}

	}
	
	/**
	 * 变为普通展示模式，不显示编辑按钮
	 */
	public void changeToNormalMode(){
		isDeleteMode = false;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 取消收藏
	 */
	public void delSelected(){
		StringBuilder sb = new StringBuilder();
		// The selection is captured when the request is built, so the later removal acts on these
		// items and not on whatever is checked when the reply arrives.
		final List<MyCollectionData> dateToDel = new ArrayList<MyCollectionData>();
		// Example: checked items with drama ids 12 and 40 build "12,40,", and the trailing comma
		// is trimmed below to give "12,40".
		for(MyCollectionData myCollectionData : myCollectionDataList){
			if(myCollectionData.isChecked()){
				dateToDel.add(myCollectionData);
				sb.append(myCollectionData.getDrama_id()+",");
			}
		}
		String drama_id = sb.toString();
		// An empty string means nothing is checked, so no request is sent.
		if(drama_id.length()>0){
			drama_id = drama_id.substring(0, drama_id.length()-1);
			
			//post 也要像get 一样给后台传几个参数
			String sn = SystemUtils.getMd5UniqueID(ctx);
			// The hash is derived from this same guid, so both values must come from this single
			// call.
			String guid = SystemUtils.getGuid();
			RequestBody formBody = new FormEncodingBuilder()
			        .add("sn", sn)
			        .add("drama_id", drama_id)
			        .add("app_id", SystemUtils.APP_ID)
			        .add("GUID", guid)
			        .add("hash", SystemUtils.getHash(ctx, guid))
			        .build();
			Request request = new Request.Builder()
					.url("http://api.video-service.example/usercollect/cancel")//提交的地址
					.post(formBody)
					.build();
			
			// The callback runs off the main thread. That is why the list change is posted through
			// runOnUiThread, which requires ctx to be a CollectionsOfMineActivity.
			OkHttpUtil.enqueue(request, new Callback() {
				
				@Override
				public void onResponse(Response response) throws IOException {
					final String json = response.body().string();
					try {
						basicStatusInfo = new Gson().fromJson(json, BasicStatusInfo.class);
						// Only status 10000 removes the items; any other status leaves the grid
						// unchanged. A null body or null status throws, and the catch below
						// handles it.
						if(basicStatusInfo.getStatus().intValue() == 10000){
							((CollectionsOfMineActivity)ctx).runOnUiThread(new Runnable() {//在主线程中执行Runnable
								public void run() {
									// The list is changed and notifyDataSetChanged is called
									// together on the main thread, so the grid never draws a count
									// that differs from the list.
									myCollectionDataList.removeAll(dateToDel);
									notifyDataSetChanged();
									tvVarietyFragment.checkOnItemSizeChanged();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			    }
				
				@Override
				public void onFailure(Request requestt, IOException exception) {
				}
			});
			
		}
		
	}
	
	/**
	 * 反选
	 */
	public void reverseSelected(){
		// Inverts every item: with 2 of 5 checked, 3 are checked afterwards.
		for(MyCollectionData myCollectionData : myCollectionDataList){
			myCollectionData.setChecked(!myCollectionData.isChecked());
		}
		this.notifyDataSetChanged();
	}
	
	public boolean isDeleteMode(){
		return isDeleteMode;
	}
	
	
}
