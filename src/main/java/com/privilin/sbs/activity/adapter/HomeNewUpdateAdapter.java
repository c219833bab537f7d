/*
 * Supplies list rows for a list of ProgramInfo entries, each row showing the entry's name in a
 * TextViewScroll. Tapping a row opens DetailPlayActivity with that entry attached as the
 * "programInfo" extra. Callers fill the public newUpdateInfos list directly, and the adapter reads
 * it on each getCount and getView call, reusing row views through a ViewHolder kept as the view
 * tag.
 */
package com.privilin.sbs.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.app.utils.TextViewScroll;
import com.privilin.sbs.R;
import com.privilin.sbs.activity.DetailPlayActivity;
import com.privilin.sbs.entity.ProgramInfo;

import java.util.ArrayList;

public class HomeNewUpdateAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and filled by callers; nothing in this class adds to it, so the row count follows
	 * whatever the owner puts here.
	 */
	public ArrayList<ProgramInfo> newUpdateInfos;

	public HomeNewUpdateAdapter(Context context) {
		mContext = context;
		newUpdateInfos = new ArrayList<ProgramInfo>();
	}

	@Override
	public int getCount() {
		return newUpdateInfos == null ? 0 : newUpdateInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null != newUpdateInfos) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View
						.inflate(mContext,
								R.layout.fragment_home_new_update_list_item,
								null);
				viewHolder = new ViewHolder();
				viewHolder.updateName = (TextViewScroll) convertView
						.findViewById(R.id.home_update_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			final ProgramInfo info = newUpdateInfos.get(position);
			viewHolder.updateName.setText(info.getName());
			viewHolder.updateName.setTag(info);
			// The listener is set again on every bind, so a reused row opens the entry now at this
			// position, not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent toDetailIntent = new Intent();
					toDetailIntent.setClassName(mContext,
							DetailPlayActivity.class.getName());
					toDetailIntent.putExtra("programInfo", info);
					mContext.startActivity(toDetailIntent);		
				}
			});
			return convertView;
		}
		return null;
	}

	class ViewHolder {
		TextViewScroll updateName;
	}
}
