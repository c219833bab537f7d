/*
 * onMeasure does all the placing: it walks the visible children in order, stores each one's x and
 * y in its LayoutParams, and sizes the layout from the widest line and the bottom of the last
 * line. onLayout only reads those stored positions back, so it relies on a measure pass having run
 * over the same children. Gaps after a child come from that child's own spacing or the layout's
 * horizontalSpacing; verticalSpacing goes between lines.
 */
package com.privilin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.privilin.sbs.R;

/**
 * Lays its children left to right and starts a new line when the next one does not fit
 * (or after a child that asks for it with layout_breakLine).
 */
public class FlowLayout extends ViewGroup {
	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Under an UNSPECIFIED width there is no right edge, so children then wrap only where
		// breakLine asks for it.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int maxRight = widthSize - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int width = 0;
		boolean lineEmpty = true;
		boolean breakLine = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int spacing = lp.horizontalSpacing >= 0 ? lp.horizontalSpacing : mHorizontalSpacing;
			int childWidth = child.getMeasuredWidth();
			// A line is only ended if it already holds a child, so a child wider than the row gets
			// a line of its own and no empty line is made. E.g. maxRight 300, x 210, child 100:
			// 310 > 300, so x goes back to the left padding and y grows by the line height plus
			// verticalSpacing.
			if (!lineEmpty && (breakLine || (bounded && x + childWidth > maxRight))) {
				x = getPaddingLeft();
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			lp.x = x;
			lp.y = y;
			// Only the child's right edge counts, so the spacing after the last child of a line
			// does not widen the layout.
			width = Math.max(width, x + childWidth);
			x += childWidth + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			lineEmpty = false;
			// breakLine acts on the next child, so a break set on the last child changes nothing.
			breakLine = lp.breakLine;
		}
		width += getPaddingRight();
		// The bottom is the tallest child of the last line; with no visible children the height is
		// just the top and bottom padding.
		int height = y + lineHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height carry over from other params; horizontalSpacing stays -1 and
		// breakLine false.
		return new LayoutParams(p.width, p.height);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		int x;
		int y;
		/** a spacing of its own after this child; -1 takes the layout's horizontalSpacing */
		int horizontalSpacing = -1;
		/** ends the line after this child */
		boolean breakLine;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
			horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
			breakLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_breakLine, false);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
