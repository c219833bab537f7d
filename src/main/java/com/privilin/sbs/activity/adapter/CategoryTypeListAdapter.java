/*
 * Fills the row of channel types, drawing the type at itemPos pink and the rest dark grey. The
 * starting selection comes from a 1-based type number.
 */
package com.privilin.sbs.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.entity.CategoryInfo;

import java.util.ArrayList;

/**
 * The channel tab's type row (TV series, variety); itemPos is the selected type, drawn pink.
 */
public class CategoryTypeListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CategoryInfo> infos;
	public int itemPos;

	public CategoryTypeListAdapter(Context context, ArrayList<CategoryInfo> infos, int type) {
		mContext = context;
		this.infos = infos;
		// type is 1-based: type 1 selects row 0 and type 2 selects row 1.
		itemPos = type - 1;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.category_type_list_item, null);
		}
		TextView txtType = (TextView) convertView.findViewById(R.id.txt_type);
		txtType.setText(infos.get(position).getName());
		// The colour is recomputed on each bind, because reused views keep their old colour.
		txtType.setTextColor(mContext.getResources().getColor(position == itemPos
				? R.color.common_pink_color : R.color.common_balck_33_color));
		return convertView;
	}
}
