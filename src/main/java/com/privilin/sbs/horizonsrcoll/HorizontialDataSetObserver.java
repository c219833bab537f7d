/*
 * Passes adapter data-set notifications on to a HorizontalListView. A change marks the view's data
 * as changed and then redraws and re-lays it out. An invalidation only redraws and re-lays it out.
 */
package com.privilin.sbs.horizonsrcoll;

import android.database.DataSetObserver;

import com.privilin.widget.HorizontalListView;

public class HorizontialDataSetObserver extends DataSetObserver {
	private HorizontalListView mHorizontialListView;
	public HorizontialDataSetObserver(HorizontalListView horizontialListView) {
		mHorizontialListView = horizontialListView;
	}
	 @Override
    public void onChanged() {
		 // The flag is set while holding the list view's monitor, which is the same lock
		 // HorizontialGestureListerner holds when it updates the scroll position.
		 synchronized(mHorizontialListView){
			 HorizontalListView.setDataChange(mHorizontialListView, true);
		 }
		 mHorizontialListView.invalidate();
		 mHorizontialListView.requestLayout();
	 }
	@Override
	 public void onInvalidated() {
		 mHorizontialListView.invalidate();
		 mHorizontialListView.requestLayout();
	 }
}
