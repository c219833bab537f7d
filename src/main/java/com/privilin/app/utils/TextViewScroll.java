package com.privilin.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single-line TextView whose text, when longer than the view, scrolls by itself (marquee)
 * without needing the focus.
 */
public class TextViewScroll extends TextView {

	public TextViewScroll(Context context) {
		super(context);
		init();
	}

	public TextViewScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * All three constructors run this, so the marquee works whether the view is made in code or
	 * from XML.
	 */
	private void init() {
		// A marquee runs only on a single line.
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * The marquee runs only in a focused view, so this one always says it is.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
