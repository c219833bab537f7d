/*
 * Lists ProgramInfo rows labelled by their porder value and marks the row at the public itemPos in
 * bold dark text, while other rows stay regular and white. Callers set itemPos and call
 * notifyDataSetChanged to move the mark; the start value -1 marks no row. The three-argument
 * constructor keeps the caller's list by reference.
 */
package com.privilin.sbs.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.entity.ProgramInfo;

import java.util.ArrayList;

public class DetailPlayerProgramTeleTvAdapter_1 extends BaseAdapter {

	private Context mContext;
	public ArrayList<ProgramInfo> programInfos;
	
	/**
	 * -1 matches no position, so nothing is marked until a caller sets an index.
	 */
	public int itemPos = -1;
	
	public DetailPlayerProgramTeleTvAdapter_1(Context context, ArrayList<ProgramInfo> programInfos, int shownum) {
		this.mContext=context;
		this.programInfos=programInfos;
	}
	public DetailPlayerProgramTeleTvAdapter_1(Context context) {
		this.mContext=context;
		this.programInfos=new ArrayList<ProgramInfo>();
	}
	
	@Override
	public int getCount() {
		return programInfos == null ? 0 : programInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ProgramInfo itself, so an AdapterView click handler can read the tapped item
		// directly.
		return programInfos.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == programInfos)
			return null;
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_detail_player_program_teletv_1, null);
			viewHolder = new ViewHolder();
			viewHolder.tvZyName=(TextView) convertView.findViewById(R.id.teletv_name_1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProgramInfo pInfo=programInfos.get(position);
		// The text comes from porder, not from the row position, so porder values appear exactly
		// as the data holds them.
		viewHolder.tvZyName.setText(String.valueOf(pInfo.getPorder()));
		
		// Both branches set typeface and color because a recycled view may still carry the marked
		// style from another row.
		if(position == itemPos){
			viewHolder.tvZyName.setTypeface(Typeface.DEFAULT_BOLD);
			viewHolder.tvZyName.setTextColor(mContext.getResources().getColor(R.color.common_balck_33_color));
		}else{
			viewHolder.tvZyName.setTypeface(Typeface.DEFAULT);
			viewHolder.tvZyName.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		
		return convertView;
	}
	
	class ViewHolder {
	
		private TextView tvZyName;
	}

}
