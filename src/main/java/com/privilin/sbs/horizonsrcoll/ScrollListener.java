/*
 * Callbacks from ScrollAnimation: onUpdate and then onStart on the first frame, onUpdate on each
 * later frame, and onComplete at the end.
 */
package com.privilin.sbs.horizonsrcoll;

public interface ScrollListener {

	void onStart(int fromValue, int toValue);

	void onUpdate(int current);

	void onComplete();
}
