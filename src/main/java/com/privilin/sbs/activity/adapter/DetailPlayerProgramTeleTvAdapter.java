/*
 * Shows one numbered label per ProgramInfo, numbering by position offset by showNum rather than by
 * any field of the item. The three-argument constructor keeps the caller's list by reference, so
 * changes to it show after notifyDataSetChanged. The one-argument constructor starts with an empty
 * list and a showNum of 0.
 */
package com.privilin.sbs.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.entity.ProgramInfo;

import java.util.ArrayList;

public class DetailPlayerProgramTeleTvAdapter extends BaseAdapter {

	private Context mContext;
	private int showNum;
	public ArrayList<ProgramInfo> programInfos;
	
	public DetailPlayerProgramTeleTvAdapter(Context context, ArrayList<ProgramInfo> programInfos, int shownum) {
		this.mContext=context;
		this.programInfos=programInfos;
		this.showNum=shownum;
	}
	public DetailPlayerProgramTeleTvAdapter(Context context) {
		this.mContext=context;
		this.programInfos=new ArrayList<ProgramInfo>();
	}
	
	@Override
	public int getCount() {
		return programInfos == null ? 0 : programInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ProgramInfo.
		return position;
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
			convertView = View.inflate(mContext, R.layout.item_detail_player_program_teletv, null);
			viewHolder = new ViewHolder();
			viewHolder.tvZyName=(TextView) convertView.findViewById(R.id.teletv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProgramInfo pInfo=programInfos.get(position);
		// The label is showNum + position + 1. With showNum 20 the first row reads 21; with the
		// one-argument constructor the rows read 1, 2, 3.
		viewHolder.tvZyName.setText(String.valueOf(showNum+position+1));
		return convertView;
	}
	
	class ViewHolder {
	
		private TextView tvZyName;
	}

}
