/*
 * Pages the activity's pageViews list in a ViewPager, using each View itself as the page object.
 */
package com.norveto.aerialphotography;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class VideoPagerAdapter extends PagerAdapter {
	final VideoPlayerActivity activity;

	VideoPagerAdapter(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view found by position in pageViews, so the list has to match the attached
		// pages.
		container.removeView((View) activity.pageViews.get(position));
	}

	@Override
	public int getCount() {
		return this.activity.pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// The superclass default reports every page as unchanged, so notifyDataSetChanged does not
		// move or drop pages.
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title is only the index as text, e.g. position 2 gives "2".
		return new StringBuilder().append(position).toString();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) activity.pageViews.get(position));
		return activity.pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity works because instantiateItem returns the added View itself.
		return arg0 == arg1;
	}
}
