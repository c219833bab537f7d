/*
 * The indicator's work is split between building the tabs and following the pager.
 * setTabItemTitles adds one TextView per title, each with weight 1. setViewPager then hooks a
 * page-change listener, so selecting a page recolours the titles and scrolling moves
 * mTranslationX. dispatchDraw reads mTranslationX and getTabWidth to place the underline, and
 * onSizeChanged refreshes it when the width changes. Titles should be set before setViewPager,
 * since highlightText only colours children that already exist; a tap on a title before a pager is
 * set does nothing.
 */
package com.privilin.sbs.activity.mine.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.sbs.R;

import java.util.List;

/**
 * A row of tab titles over a ViewPager: a tap on a title shows its page, and the line under the
 * titles follows the pager while it is swiped. The width is cut into item_count tab places (one
 * per title when there are more titles or item_count is not set).
 */
public class ViewPagerIndicator extends LinearLayout {
	private static final int COLOR_TEXT_NORMAL = Color.rgb(0x66, 0x66, 0x66);
	private static final int COLOR_TEXT_HIGHLIGHT = Color.rgb(0xE9, 0x1E, 0x63);

	private int mTabVisibleCount;
	private int mTabCount;
	private float mTranslationX;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
		// 0 when the attribute is absent, so the number of titles alone sets the tab width.
		mTabVisibleCount = a.getInt(R.styleable.ViewPagerIndicator_item_count, 0);
		a.recycle();
		mPaint.setColor(COLOR_TEXT_HIGHLIGHT);
	}

	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		mTabCount = titles.size();
		for (int i = 0; i < titles.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(titles.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(COLOR_TEXT_NORMAL);
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager != null) {
						mViewPager.setCurrentItem(index);
					}
				}
			});
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// With weight 1 per title and a larger weight sum, each title takes exactly one tab place
		// and the rest stays blank; e.g. 2 titles with item_count 4 take a quarter of the width
		// each, matching getTabWidth.
		if (mTabVisibleCount > mTabCount) {
			setWeightSum(mTabVisibleCount);
		}
	}

	public void setViewPager(ViewPager viewPager, int pos) {
		mViewPager = viewPager;
		// setOnPageChangeListener keeps a single listener, so this replaces any listener the pager
		// already had.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				highlightText(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The underline moves smoothly between tabs: e.g. width 720 with 3 tabs is 240 px
				// each, and position 1 at offset 0.5 gives 240 × 1.5 = 360.
				mTranslationX = getTabWidth() * (position + positionOffset);
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setCurrentItem(pos);
		// Before the first layout getWidth is 0, so this is 0; onSizeChanged sets the real value
		// once the width is known.
		mTranslationX = getTabWidth() * pos;
		highlightText(pos);
	}

	private float getTabWidth() {
		// E.g. 2 titles and item_count 4 divide by 4; with no titles and no item_count the width
		// is 0 instead of a division by zero.
		int count = Math.max(mTabVisibleCount, mTabCount);
		return count > 0 ? (float) getWidth() / count : 0;
	}

	private void highlightText(int position) {
		// Every child is cast to TextView, which holds as long as only setTabItemTitles adds
		// children.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_TEXT_HIGHLIGHT : COLOR_TEXT_NORMAL);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mViewPager != null) {
			// Tab width depends on getWidth, so the underline is put back under the current page
			// at the new size.
			mTranslationX = getTabWidth() * mViewPager.getCurrentItem();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the 3 dp line lies over the bottom of the titles.
		super.dispatchDraw(canvas);
		float lineHeight = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(mTranslationX, getHeight() - lineHeight, mTranslationX + getTabWidth(), getHeight(), mPaint);
	}
}
