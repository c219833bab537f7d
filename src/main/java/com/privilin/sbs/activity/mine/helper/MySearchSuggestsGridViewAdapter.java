/*
 * Shows recently updated programs as search suggestions in a grid, each cell with a thumbnail, a
 * name and an update text. Thumbnail size comes from the screen dimensions passed in, and recycled
 * cells keep their views in a ViewHolder tag. Tapping a thumbnail finishes any live
 * DetailPlayActivity instance, then starts a new one with a ProgramInfo built from the tapped
 * item, including its program id.
 */
package com.privilin.sbs.activity.mine.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.entity.ProgramInfo;
import com.privilin.sbs.entity.mine.SearchSuggestInfo.ResentUpdateData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MySearchSuggestsGridViewAdapter extends BaseAdapter{

	private Context ctx;
	/**
	 * Shared with the caller. getCount treats null as empty, but getItem and getView index it
	 * directly.
	 */
	private List<ResentUpdateData> resentUpdateList;
	
	/**
	 * Reassigned on every getView call, so it only refers to the most recently bound cell's
	 * holder.
	 */
	public ViewHolder viewHolder;
	
	private int mScreenHeight;
	private int mScreenWidth;
	
	private boolean isDeleteMode = false;
	
	public MySearchSuggestsGridViewAdapter(Context context, List<ResentUpdateData> resentUpdateList, int mScreenHeight, int mScreenWidth) {
		this.ctx = context;
		this.resentUpdateList = resentUpdateList;
		this.mScreenHeight = mScreenHeight;
		this.mScreenWidth = mScreenWidth;
	}
	
	@Override
	public int getCount() {
		return resentUpdateList==null ? 0 : resentUpdateList.size();
	}

	@Override
	public ResentUpdateData getItem(int i) {
		return resentUpdateList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A recycled cell carries its ViewHolder in its tag, so inflation and view lookup only
		// happen for new cells.
		if(convertView == null){
			convertView = View.inflate(ctx, R.layout.search_resent_update_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.film_thumb_iv = (ImageView) convertView.findViewById(R.id.film_thumb_iv);
			viewHolder.film_name_tv = (TextView) convertView.findViewById(R.id.film_name_tv);
			viewHolder.film_record_tv = (TextView) convertView.findViewById(R.id.film_record_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The tag is set to this item's URL just before the check below, so the tag comparison
		// passes whenever the URL is non-null.
		viewHolder.film_thumb_iv.setTag(resentUpdateList.get(position).getImg_url());
		ViewGroup.LayoutParams para = viewHolder.film_thumb_iv.getLayoutParams();
		// These cells are taller than the collections grid: on a 1920x1080 screen, 1920/4 = 480 px
		// high and 1080/3 = 360 px wide.
		para.height = mScreenHeight/4;
		para.width = mScreenWidth/3;
		viewHolder.film_thumb_iv.setLayoutParams(para);
		
		// The null test comes before the empty-string test here, so a null URL skips the load and
		// clears the cell's earlier image.
		if(viewHolder.film_thumb_iv.getTag()!=null && viewHolder.film_thumb_iv.getTag().equals(resentUpdateList.get(position).getImg_url()) && resentUpdateList.get(position).getImg_url()!=null && !resentUpdateList.get(position).getImg_url().equals("")){
			Picasso.with(ctx).load(resentUpdateList.get(position).getImg_url()).into(viewHolder.film_thumb_iv);
		}else {
			// Passing a null path also cancels any pending Picasso request on this recycled view,
			// so a late image from its previous item cannot land here.
			Picasso.with(ctx).load((String) null).into(viewHolder.film_thumb_iv);
		}
		// The listener captures the current position, so a recycled cell opens the item it now
		// shows.
		viewHolder.film_thumb_iv.setOnClickListener(new OnFilmThumbClickListener(position));
		
		viewHolder.film_name_tv.setText(resentUpdateList.get(position).getName());
		viewHolder.film_record_tv.setText(resentUpdateList.get(position).getUpdate());
		
		return convertView;
	}

	private class OnFilmThumbClickListener implements View.OnClickListener{
		
		private int position;
		
		OnFilmThumbClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View view) {
			// Finishing the current detail screen first means a tap made from it replaces that
			// screen rather than stacking a second one.
			if(DetailPlayActivity.instance!=null){//如果详情页实例存在，直接finish掉
				DetailPlayActivity.instance.finish();
			}
			
			Intent intent = new Intent();
			intent.setClass(ctx, DetailPlayActivity.class);
			ResentUpdateData resentUpdateData = resentUpdateList.get(position);
			ProgramInfo programInfo = new ProgramInfo();
			
			// Unlike the collections grid, this also carries the program id. drama_id and type are
			// parsed from strings and throw NumberFormatException on non-numeric text.
			programInfo.setProgram_id(resentUpdateData.getProgram_id());
			programInfo.setDrama_id(Integer.parseInt(resentUpdateData.getDrama_id()));
			programInfo.setImg_url(resentUpdateData.getImg_url());
			programInfo.setType(Integer.parseInt(resentUpdateData.getType()));
			programInfo.setName(resentUpdateData.getName());
			
			intent.putExtra("programInfo", programInfo);
			// NEW_TASK lets startActivity work from a non-Activity context. EXCLUDE_FROM_RECENTS
			// keeps the task out of the recents list.
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS  |Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
				
		}
		
	}
	
	public class ViewHolder{
		public ImageView film_thumb_iv;
		public TextView film_name_tv;
		public TextView film_record_tv;
	}
	
	public boolean isDeleteMode(){
		return isDeleteMode;
	}
}
