/*
 * Fills a list row of category parameters, drawing the entry at itemPos pink and the others dark
 * grey. A caller changes the selection or the data by setting the public fields and refreshing the
 * list.
 */
package com.privilin.sbs.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privilin.sbs.R;
import com.privilin.sbs.entity.CategoryPara;

import java.util.ArrayList;

/**
 * The channel tab's genre row (and, as CategoryYearListAdapter, its year row); itemPos is the
 * selected one, drawn pink. The caller swaps infos when the type changes.
 */
public class CategoryCatListAdapter extends BaseAdapter {
	private Context mContext;
	public ArrayList<CategoryPara> infos;
	/**
	 * 0 selects the first entry by default; a value outside the list highlights nothing.
	 */
	public int itemPos = 0;

	public CategoryCatListAdapter(Context context, ArrayList<CategoryPara> infos) {
		mContext = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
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
		// Views are reused when given, so the text and colour are reset on every bind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.category_cat_list_item, null);
		}
		TextView catName = (TextView) convertView.findViewById(R.id.cat_name);
		catName.setText(infos.get(position).getName());
		catName.setTextColor(mContext.getResources().getColor(position == itemPos
				? R.color.common_pink_color : R.color.common_balck_33_color));
		return convertView;
	}
}
