package com.norveto.aerialphotography.playback;

import android.view.View;

import com.norveto.aerialphotography.R;

class DeleteResumeRunnable implements Runnable {

	final DeleteResultCallback parent;

	DeleteResumeRunnable(DeleteResultCallback parent) {
		this.parent = parent;
	}

	/**
	 * Restarts playback, shows the pause icon and hides the play overlay, then refreshes the
	 * counter with currentIndex.
	 */
	public void run() {
		parent.activity.mediaPlayer.start();
		parent.activity.playPauseButton
				.setImageResource(R.drawable.pause_selector);
		parent.activity.playButton.setVisibility(View.GONE);
		parent.activity.updateCounter(parent.activity.currentIndex);
	}
}
