package com.privilin.sbs.activity.adapter;

import android.content.Context;

import com.privilin.sbs.entity.CategoryPara;

import java.util.ArrayList;

/**
 * The channel tab's year row: the same row as the genre row, over the years.
 */
public class CategoryYearListAdapter extends CategoryCatListAdapter {

	/**
	 * Behaves exactly like the genre row adapter.
	 */
	public CategoryYearListAdapter(Context context, ArrayList<CategoryPara> infos) {
		super(context, infos);
	}
}
