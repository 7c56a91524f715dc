package com.norveto.aerialphotography.playback;

import android.widget.AbsListView;

class ExplorerScrollListener implements AbsListView.OnScrollListener {

	final FileShowExplorer explorer;

	ExplorerScrollListener(FileShowExplorer explorer) {
		this.explorer = explorer;
	}

	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	/**
	 * 1 and 2 are touch scroll and fling, 0 is idle. On idle the list is refreshed so rows skipped
	 * while scrolling get their thumbnails.
	 */
	public void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt) {
		switch (paramInt) {
		default:
			return;
		case 1:
			explorer.scrolling = true;
			return;
		case 2:
			explorer.scrolling = true;
			return;
		case 0:
			explorer.scrolling = false;
			explorer.adapter.notifyDataSetChanged();
			return;
		}
	}
}
