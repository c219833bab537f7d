/*
 * Turns gesture callbacks into scrolling and item clicks on a HorizontalListView. Down and fling
 * go straight to the view's own handlers. A drag adds its distance to the view's mNextX field and
 * then requests a layout. A confirmed single tap hit-tests the visible children and reports the
 * item under the finger to the click and selection listeners. The class reads and writes the
 * view's fields directly, and it holds the view's monitor while it changes the scroll position.
 */
package com.privilin.sbs.horizonsrcoll;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.privilin.widget.HorizontalListView;

public class HorizontialGestureListerner extends GestureDetector.SimpleOnGestureListener{
	private HorizontalListView mHorizontalListView;
	public HorizontialGestureListerner(HorizontalListView horizontalListView) {
		mHorizontalListView = horizontalListView;
	}
	
	@Override
		public boolean onDown(MotionEvent e) {
			return mHorizontalListView.onDown(e);
		}
	
	/**
	 * 快速滑动时的回调方法
	 */
	@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return mHorizontalListView.onFling(e1, e2, velocityX, velocityY);	
		}
	
	@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        // Once a horizontal drag starts, this keeps parent views from taking over the rest of
	        // the touch stream.
	        mHorizontalListView.getParent().requestDisallowInterceptTouchEvent(true);
			synchronized(mHorizontalListView){
				mHorizontalListView.mLastMode = 1;  
				// distanceX is positive when the finger moves left, and adding it raises mNextX.
				mHorizontalListView.mNextX += (int) distanceX;
				//超出边界时只移动一半距离
				if(mHorizontalListView.mNextX < 0 || mHorizontalListView.mNextX > mHorizontalListView.mMaxX){
					mHorizontalListView.mNextX -= (int)(distanceX / 2);
				}
			}
			mHorizontalListView.requestLayout();
			return true;
		}
	
	@Override
	    public boolean onSingleTapConfirmed(MotionEvent e) {	
	        // One Rect is reused for every child's bounds. Children are checked in order, and the
	        // first whose bounds contain the tap wins.
	        Rect viewRect = new Rect();
	        for (int i = 0; i < mHorizontalListView.getChildCount(); i++) {
	        	View child = mHorizontalListView.getChildAt(i);
	            int left = child.getLeft();
	            int right = child.getRight();
	            int top = child.getTop();
	            int bottom = child.getBottom();
	            viewRect.set(left, top, right, bottom);
	            if (viewRect.contains((int)e.getX(), (int)e.getY())) {
	            	if (mHorizontalListView.mOnItemClicked != null) {
	                    // Child i maps to adapter position mLeftViewIndex + 1 + i. For example,
	                    // mLeftViewIndex -1 and i 0 give position 0.
	                    mHorizontalListView.mOnItemClicked.onItemClick(mHorizontalListView, child,
	                    		mHorizontalListView.mLeftViewIndex + 1 + i, mHorizontalListView.mAdapter.getItemId(mHorizontalListView.mLeftViewIndex + 1 + i));
	                }
	            	// When both listeners are set, the click and the selection fire for the same
	            	// tap.
	            	if (mHorizontalListView.mOnItemSelected != null) {
	            		mHorizontalListView.mOnItemSelected.onItemSelected(mHorizontalListView, child,
	            				mHorizontalListView.mLeftViewIndex + 1 + i, mHorizontalListView.mAdapter.getItemId(mHorizontalListView.mLeftViewIndex + 1 + i));
	                }
	            	break;
	            }
	        }
	        // The tap counts as consumed even when it hits no child.
	        return true;
	    }
}
