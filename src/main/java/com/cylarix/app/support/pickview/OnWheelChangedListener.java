/*
 * Callback for a wheel's value change, given its old and new values.
 */
package com.cylarix.app.support.pickview;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);

}
