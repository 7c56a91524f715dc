/*
 * Callback for SlipButtonItem, given its checked state after each click.
 */
package com.norveto.aerialphotography.widget;

public interface ToggleListener {

	public void onToggled(boolean isChecked);
}
