/*
 * Tracks the ViewPager's selected page for ImageShowActivity. On each selection it stores the
 * index and then asks for the page info refresh, in that order. Scroll progress and state changes
 * are ignored.
 */
package com.norveto.aerialphotography.playback;

import android.support.v4.view.ViewPager;

/**
 * Keeps the viewer's position on the page shown, so download, delete and share act on it.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	final ImageShowActivity activity;

	PageChangeListener(ImageShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.position = position;
		activity.updatePageInfo();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
