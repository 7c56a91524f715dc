/*
 * SlipButton calls it with the new state when a touch changes it.
 */
package com.norveto.aerialphotography.widget;

public interface SlipCheckListener {
	public void onCheckedChanged(boolean isChecked);
}
