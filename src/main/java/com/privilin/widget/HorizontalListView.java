/*
 * Scrolling happens in onLayout: each pass moves from mCurrentX to mNextX by dx, drops children
 * that have left the view, adds adapter views to fill the gaps on both sides, and lays the
 * children out from mDisplayOffset. Dropped children wait in mRemovedViewQueue and are given back
 * to the adapter as convertView. onFling starts the Scroller and requests a layout, and each pass
 * reads the Scroller's current x until it finishes. mMaxX, the largest scroll, is only learned
 * when the last item is placed.
 */
package com.privilin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.privilin.sbs.R;
import com.privilin.sbs.horizonsrcoll.HorizontialDataSetObserver;
import com.privilin.sbs.horizonsrcoll.HorizontialGestureListerner;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's views in one row and scrolls sideways. Only the views on screen
 * are children: mLeftViewIndex is the adapter position just left of the first child, so child i
 * shows position mLeftViewIndex + 1 + i. Drags and taps come from HorizontialGestureListerner,
 * adapter changes from HorizontialDataSetObserver.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public ListAdapter mAdapter;
	/**
	 * -1 means nothing lies left of the first child, so at the start the first child shows
	 * position 0.
	 */
	public int mLeftViewIndex = -1;
	/**
	 * The next adapter position to add at the right end.
	 */
	private int mRightViewIndex = 0;
	/**
	 * The scroll applied in the last layout pass; mNextX is the scroll the next pass moves to.
	 */
	private int mCurrentX;
	public int mNextX;
	public int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child relative to the view, zero or negative.
	 */
	private int mDisplayOffset = 0;
	/** 1 while a finger drags the list, which may then pull past its ends; 0 otherwise */
	public int mLastMode = 0;
	public OnItemSelectedListener mOnItemSelected;
	public OnItemClickListener mOnItemClicked;
	private boolean mDataChanged = false;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private HorizontialDataSetObserver mDataObserver = new HorizontialDataSetObserver(this);
	private Drawable mDivider;
	private int mDividerWidth;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// android:fadingEdgeLength and android:requiresFadingEdge are read by View itself.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		// Defaults to the divider's intrinsic width, held at 0 or more because drawables without a
		// size report -1.
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth,
				mDivider != null ? Math.max(mDivider.getIntrinsicWidth(), 0) : 0);
		a.recycle();
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new HorizontialGestureListerner(this));
		initView();
	}

	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
	}

	/**
	 * The next onLayout then rebuilds every child while keeping the scroll position.
	 */
	public static void setDataChange(HorizontalListView listView, boolean changed) {
		listView.mDataChanged = changed;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClicked = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts scrolled to the beginning with no children.
		initView();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact height the row is as high as its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			View child = mAdapter.getView(0, null, this);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(getMeasuredWidth(), resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
		}
	}

	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// WRAP_CONTENT width and MATCH_PARENT height, which itemSpec turns into at most the
			// list's width and height.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(itemSpec(params.width, getWidth()), itemSpec(params.height, getHeight()));
	}

	/** an item's own size when its layout params give one, else at most the list's */
	private static int itemSpec(int size, int max) {
		// E.g. a width of 120 gives EXACTLY 120, while WRAP_CONTENT or MATCH_PARENT, being
		// negative, give AT_MOST the list's size, so a MATCH_PARENT item is not forced to the full
		// width.
		return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		// Rebuilds from position 0: mCurrentX drops to 0 and mNextX keeps the old scroll, so dx is
		// minus that scroll. Items are added from the start until they pass the right edge and are
		// then shifted left; e.g. old scroll 500 with width 400 fills to 900 px and lays the first
		// item at -500.
		if (mDataChanged) {
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// While a fling runs, each pass takes the Scroller's position.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// A drag may pull past the ends; once it is over the list goes back within them.
		if (mLastMode != 1) {
			if (mNextX <= 0) {
				mNextX = 0;
				mScroller.forceFinished(true);
			}
			if (mNextX >= mMaxX) {
				mNextX = mMaxX;
				mScroller.forceFinished(true);
			}
		}
		// E.g. mCurrentX 100 and mNextX 160 give dx -60, so the children move 60 px left.
		int dx = mCurrentX - mNextX;
		// Children still sit where the last pass put them, so removing and filling add dx to their
		// edges, and positionItems then moves them by dx.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		// mMaxX is only known once the last item was laid out, so a list that got shorter
		// needs one more pass to come back within its end.
		if (!mScroller.isFinished() || (mLastMode != 1 && mNextX > mMaxX)) {
			// Posted so the next pass runs after this layout ends, which is how a fling keeps
			// moving frame by frame.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(final int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight() + mDividerWidth;
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft() - mDividerWidth;
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// mCurrentX + rightEdge is the content's right end; e.g. scroll 0, width 400 and
				// the last item ending at 1000 give mMaxX 600, and content narrower than the view
				// gives 0.
				mMaxX = Math.max(mCurrentX + rightEdge - getWidth(), 0);
			}
			rightEdge += mDividerWidth;
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth() + mDividerWidth;
			mLeftViewIndex--;
			// Each item added on the left moves the start of the row back by its width and
			// divider.
			mDisplayOffset -= child.getMeasuredWidth() + mDividerWidth;
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		// After dx a child whose right edge is at or before 0 is fully off screen.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth() + mDividerWidth;
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			// The position is requested from the adapter again once it scrolls back into view.
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth + mDividerWidth;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			// Dividers go only between neighbouring children, none after the last one.
			for (int i = 0; i < getChildCount() - 1; i++) {
				View child = getChildAt(i);
				mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth, child.getBottom());
				mDivider.draw(canvas);
			}
		}
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		// Each fading edge shows only while there is more content on that side.
		return mCurrentX > 0 ? 1f : 0f;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		return mCurrentX < mMaxX ? 1f : 0f;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		// The end of a touch ends drag mode and lays out again, so the clamp in onLayout pulls
		// back a pull past the ends.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			synchronized (this) {
				mLastMode = 0;
			}
			requestLayout();
		}
		return handled;
	}

	public boolean onDown(MotionEvent e) {
		// A new touch stops any running fling.
		mScroller.forceFinished(true);
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// A swipe to the left has a negative velocityX and so scrolls toward larger x, kept
			// between 0 and mMaxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
		}
		requestLayout();
		return true;
	}
}
