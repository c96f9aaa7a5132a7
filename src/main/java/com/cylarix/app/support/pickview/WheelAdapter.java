/*
 * Supplies a wheel's items by index, with their count and maximum length.
 */
package com.cylarix.app.support.pickview;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();

}
