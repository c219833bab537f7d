/*
 * Animates an int from a start value to an end value by reposting itself through a Handler every
 * 50 ms. The first run records the start time, reports the start value and calls onStart. Each
 * later run turns the time elapsed out of a 300 ms duration into a fraction, maps it through the
 * interpolator to a current value and reports that value through onUpdate. Reposting stops when
 * the end value is reached, or on a run after stopScroll cleared the flag, and onComplete is then
 * called.
 */
package com.privilin.sbs.horizonsrcoll;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ScrollAnimation implements Runnable {

	    /**
	     * Static, so every instance shares the same 50 ms gap between frames.
	     */
	    private static int mDelayMillis = 50; //动画时间间隔

	    /**
	     * The Handler is bound to the Looper of the thread that constructs this object, so frames
	     * run on that thread, and that thread must have a Looper.
	     */
	    private final Handler mHandler = new Handler();

	    private final int mFromValue;

	    private final int mToValue;

	    private long mDuration;

	    private boolean mScrollFlag = true; //标志是否需要执行下次动画

	    /**
	     * -1 means not started yet, and run uses it to choose the first-frame branch.
	     */
	    private long mStartTime = -1L;

	    private int mCurrentValue = -1;

	    private final ScrollListener mScrollListener;

	    private Interpolator mInterpolator;

	    /**
	     * 构造函数
	     *
	     * @param fromValue
	     * @param toValue
	     * @param scrollListener 动画执行时的回调
	     */
	    public ScrollAnimation(int fromValue, int toValue, ScrollListener scrollListener) {
	    	if (scrollListener == null) {
	            throw new NullPointerException("the listener should not be null");
	        }
	        mFromValue =  fromValue;
	        mToValue =  toValue;
	        mDuration = 300;
	        mScrollListener = scrollListener;
	    }

	    /**
	     * 停止动画
	     */
	    public final void stopScroll() {
	        // Clearing the flag stops a run already under way from rescheduling itself, and
	        // removeCallbacks drops any frame still waiting.
	        mScrollFlag = false;
	        mHandler.removeCallbacks(this);
	    }

	    /**
	     * 告知本实例插值器
	     *
	     * @param interpolator
	     */
	    public final void setInterpolator(Interpolator interpolator) {
	        mInterpolator = interpolator;
	    }

	    /**
	     * 获取当前动画执行的状态
	     *
	     * @return
	     */
	    public final boolean getScrollFlag() {
	        return mScrollFlag;
	    }

	    /**
	     * 线程中执行的方法
	     *
	     */
	    @Override
	    public final void run() {
	        if (mStartTime == -1L) {
	            mStartTime = System.currentTimeMillis();
	            mScrollListener.onUpdate(mFromValue);
	            mScrollListener.onStart(mFromValue, mToValue);
	            mScrollFlag = true;
	            // Accelerate-decelerate easing is used when no interpolator was set before the
	            // first run.
	            if(mInterpolator == null) {
	            	mInterpolator = new AccelerateDecelerateInterpolator();
	            }
	        } else {
	            long normalizedTime = System.currentTimeMillis() - mStartTime;
	            // Elapsed time is scaled to 0..1000 parts of the duration. For example, 150 ms
	            // gives 150*1000/300 = 500, and anything past 300 ms is clamped to 1000.
	            normalizedTime = Math.max(Math.min(normalizedTime*1000 / mDuration, 1000), 0);
	            // delta is the eased share of the total distance. For example, going from 0 to 200
	            // at fraction 0.5 with the default easing gives delta -100, so the current value
	            // is 100.
	            final int delta = Math.round((mFromValue - mToValue) * mInterpolator
	                    .getInterpolation(normalizedTime / 1000f));
	            mCurrentValue = mFromValue - delta;
	            mScrollListener.onUpdate(mCurrentValue);
	        }
	        // After the duration has passed, the fraction is clamped to 1, which the default
	        // interpolator maps to the full distance, so the loop then ends.
	        if (mScrollFlag && mToValue != mCurrentValue) {
	            mHandler.postDelayed(this, mDelayMillis);
	        } else {
	            mScrollFlag = false;
	            mScrollListener.onComplete();
	        }
	    }
	}
