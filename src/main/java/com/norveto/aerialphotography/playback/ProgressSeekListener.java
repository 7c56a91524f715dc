/*
 * Links the video seek bar to playback. userSeeking is set while the user drags; on release the
 * bar's progress, taken as a percent, is scaled to a position within videoDuration and the player
 * seeks there.
 */
package com.norveto.aerialphotography.playback;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

	final InternetVideoActivity activity;

	ProgressSeekListener(InternetVideoActivity activity) {
		this.activity = activity;
	}

	public void onProgressChanged(SeekBar paramSeekBar, int paramInt,
			boolean paramBoolean) {
	}

	public void onStartTrackingTouch(SeekBar paramSeekBar) {
		activity.userSeeking = true;
	}

	public void onStopTrackingTouch(SeekBar paramSeekBar) {
		activity.userSeeking = false;
		int val = activity.seekBar.getProgress();
		if (activity.mediaPlayer != null) {
			// For example, a duration of 60000 with progress 25 gives 60000*25/100 = 15000.
			activity.mediaPlayer.seekTo(activity.videoDuration * val / 100L);
		}
	}
}
