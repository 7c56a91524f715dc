/*
 * Click handler for SlipButtonItem. ToggleButton flips its checked state before click listeners
 * run, so this reads the new state, sets it again unchanged, and passes it on.
 */
package com.norveto.aerialphotography.widget;

import android.view.View;

class SlipItemClickListener implements View.OnClickListener {

	private final ToggleListener listener;
	final SlipButtonItem button;

	SlipItemClickListener(SlipButtonItem button, ToggleListener listener) {
		this.button = button;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (!button.self.isChecked()) {
			button.self.setChecked(false);
			listener.onToggled(false);
		} else {
			button.self.setChecked(true);
			listener.onToggled(true);
		}
	}

}
