/*
 * Lists program names for the play screen, colors the row at itemPos pink and, on a row tap, tells
 * DetailPlayActivity which item to play. The tap writes the activity's public createMediaIndex,
 * playUrlList and PlayUrlIndexZy fields, then posts DETAIL_PLAYER_ITEM_URL_FLAG with the tapped
 * ProgramInfo to mPlayHandler. A tap does not move the highlight; itemPos changes only when a
 * caller sets it and calls notifyDataSetChanged.
 */
package com.privilin.sbs.activity.adapter;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.app.utils.Configuration;
import com.privilin.app.utils.TextViewScroll;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.activity.PlayerCreateEnum;
import com.privilin.sbs.entity.ProgramInfo;

import java.util.ArrayList;

public class DetailPlayerProgramTvAdapter extends BaseAdapter {

	private DetailPlayActivity detailPlayActivity;
	/**
	 * The field initializer supplies the list that the two-argument constructor adds into; the
	 * one-argument constructor replaces it with a new empty list.
	 */
	public ArrayList<ProgramInfo> programInfos=new ArrayList<ProgramInfo>();
	public int itemPos=-1;
	
	public DetailPlayerProgramTvAdapter(DetailPlayActivity detailPlayActivity) {
		this.detailPlayActivity=detailPlayActivity;
		this.programInfos=new ArrayList<ProgramInfo>();
	}
	public DetailPlayerProgramTvAdapter(DetailPlayActivity detailPlayActivity, ArrayList<ProgramInfo> programInfos) {
		this.detailPlayActivity=detailPlayActivity;
		// Copies the items into this adapter's own list, so later changes to the caller's list do
		// not show here; a null argument makes addAll throw.
		this.programInfos.addAll(programInfos);
	}
	
	@Override
	public int getCount() {
		return programInfos == null ? 0 : programInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == programInfos)
			return null;
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(detailPlayActivity, R.layout.item_detail_player_program_tv, null);
			viewHolder = new ViewHolder();
			viewHolder.tvZyName=(TextViewScroll) convertView.findViewById(R.id.tv_zy_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// -1 matches no row, so all names start dark until a caller sets itemPos.
		if(itemPos==position){
			viewHolder.tvZyName.setTextColor(detailPlayActivity.getResources().getColor(R.color.common_pink_color));
		}else{
			viewHolder.tvZyName.setTextColor(detailPlayActivity.getResources().getColor(
					R.color.common_balck_33_color));
		}
		final ProgramInfo info=programInfos.get(position);
		viewHolder.tvZyName.setText(info.getName());
		// A new listener is set on every bind, so a recycled view always reports its current
		// position and item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// These fields must be set before the message is sent because the player reads
				// them when it handles DETAIL_PLAYER_ITEM_URL_FLAG. The list is shared by reference,
				// not copied.
				detailPlayActivity.createMediaIndex = PlayerCreateEnum.PLAYER_CREATE_PANEL_CLICK;
				detailPlayActivity.playUrlList = programInfos;
				detailPlayActivity.PlayUrlIndexZy = position;
				Message message = Message.obtain();
				message.what = Configuration.DETAIL_PLAYER_ITEM_URL_FLAG; // 通知播放页播放选中的节目
				// The ProgramInfo travels in obj, while the list and index reach the player
				// through the activity fields set above.
				message.obj = info;
				detailPlayActivity.mPlayHandler.sendMessage(message);
				
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
	
		private TextViewScroll tvZyName;
	}

}
