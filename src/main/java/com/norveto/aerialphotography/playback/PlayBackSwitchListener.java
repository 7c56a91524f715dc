/*
 * Forwards each slip-switch change to applyMode: checked runs its local branch (playMode 1),
 * unchecked the other branch (playMode 0).
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.widget.SlipCheckListener;

class PlayBackSwitchListener implements SlipCheckListener {
	final PlayBackActivity activity;
	
	PlayBackSwitchListener(PlayBackActivity play) {
		activity = play;
	}

	@Override
	public void onCheckedChanged(boolean checked) {
		activity.applyMode(checked);
	}
}
