package com.privilin.sbs.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages that are ready-made views. Callers replace, clear or null viewList and then call
 * notifyDataSetChanged: a null list counts as empty, and every page is built again from the
 * list as it is now.
 */
public class NormalPageAdapter extends PagerAdapter {
	public ArrayList<View> viewList;

	/**
	 * @param type callers pass a page kind; every page is shown the same way
	 */
	public NormalPageAdapter(ArrayList<View> viewList, int type) {
		// The list is held as given, not copied; changes to it show after notifyDataSetChanged.
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object is added each time, so it must have no other parent when the pager
		// asks for it.
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
