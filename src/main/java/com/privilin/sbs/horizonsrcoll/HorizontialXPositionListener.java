/*
 * Implements XpositionListener for a HorizontalListView. It holds the view only through a weak
 * reference, so this listener does not keep the view reachable. setCurrentX has an empty body.
 */
package com.privilin.sbs.horizonsrcoll;

import com.privilin.widget.HorizontalListView;

import java.lang.ref.WeakReference;

public class HorizontialXPositionListener  implements XpositionListener{
	private WeakReference<HorizontalListView> mWeakListVIew;
    /**
     * 构造函数
     * @param horizontalListView
     */
    public HorizontialXPositionListener(HorizontalListView horizontalListView) {
        mWeakListVIew = new WeakReference<HorizontalListView>(horizontalListView);
    }
    
	@Override
	public void setCurrentX(int currentX) {
	}

}
