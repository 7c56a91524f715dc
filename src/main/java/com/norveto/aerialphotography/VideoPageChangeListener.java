/*
 * Moves the video surface between pager pages. On page 0 it hosts the surface in bottomView and
 * schedules auto-hide of the controls. On any other page it hosts it in secondaryView. The page
 * index is stored as viewMode, and every selection restarts the player thread.
 */
package com.norveto.aerialphotography;

import android.support.v4.view.ViewPager.OnPageChangeListener;

public class VideoPageChangeListener implements OnPageChangeListener {
	final VideoPlayerActivity activity;

	public VideoPageChangeListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pageIndex) {
		activity.viewMode = pageIndex;
		if (activity.viewMode == 0) {
			activity.secondaryView.removeView(activity.surfaceLayout);
			activity.bottomView.addView(activity.surfaceLayout);
			activity.scheduleAutoHide();
		} else {
			activity.bottomView.removeView(activity.surfaceLayout);
			activity.secondaryView.addView(activity.surfaceLayout);
		}
		activity.startPlayerThread();
	}
}
