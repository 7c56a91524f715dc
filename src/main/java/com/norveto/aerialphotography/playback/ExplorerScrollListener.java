/*
 * Keeps the explorer's scrolling flag in step with the list: touch scrolling and flinging set it,
 * and idle clears it. FileAdapter reads the flag to skip thumbnail decoding while it is set.
 */
package com.norveto.aerialphotography.playback;

import android.widget.AbsListView;

class ExplorerScrollListener implements AbsListView.OnScrollListener {

	final FileShowExplorer explorer;

	ExplorerScrollListener(FileShowExplorer explorer) {
		this.explorer = explorer;
	}

	/**
	 * Per-frame scroll positions are not needed; only state changes matter.
	 */
	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	/**
	 * On idle the list is refreshed so rows skipped while scrolling get their thumbnails.
	 */
	public void onScrollStateChanged(AbsListView paramAbsListView,
			int scrollState) {
		switch (scrollState) {
		default:
			return;
		case SCROLL_STATE_TOUCH_SCROLL:
			explorer.scrolling = true;
			return;
		case SCROLL_STATE_FLING:
			explorer.scrolling = true;
			return;
		case SCROLL_STATE_IDLE:
			explorer.scrolling = false;
			explorer.adapter.notifyDataSetChanged();
			return;
		}
	}
}
