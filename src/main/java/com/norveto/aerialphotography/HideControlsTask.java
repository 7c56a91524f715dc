/*
 * Hides the title and bottom bars with slide-out animations, but only when the title bar is
 * visible and viewMode is 0, the first pager page. One second later it posts HideControlsDelayTask
 * to refit the video to the surface.
 */
package com.norveto.aerialphotography;

import android.view.View;

class HideControlsTask implements Runnable {
	final VideoPlayerActivity activity;

	HideControlsTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.titleLayout.getVisibility() == View.VISIBLE
				&& activity.viewMode == 0) {
			activity.titleLayout.setVisibility(View.GONE);
			activity.bottomLayout.setVisibility(View.GONE);
			activity.titleLayout.startAnimation(activity.slideTopOutAnimation);
			activity.bottomLayout
					.startAnimation(activity.slideBottomOutAnimation);
			activity.handler.postDelayed(new HideControlsDelayTask(this), 1000L);
		}
	}
}
