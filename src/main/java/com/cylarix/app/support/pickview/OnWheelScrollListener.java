/*
 * Callback pair marking when a wheel's scrolling starts and when it finishes.
 */
package com.cylarix.app.support.pickview;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);

}
