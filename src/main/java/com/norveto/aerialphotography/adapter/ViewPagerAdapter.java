/*
 * Supplies pre-built page views to a ViewPager. The object returned for each page is the view
 * itself, so isViewFromObject only has to compare identity.
 */
package com.norveto.aerialphotography.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norveto.aerialphotography.MainActivity;
import com.norveto.aerialphotography.ui.SharedPrefs;

import java.util.List;

/**
 * Pages of the intro guide. A tap on the last page stores that the guide was seen and goes on to
 * the main screen.
 */
public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * The caller creates these views. Each is added to the container when instantiated, so it must
	 * have no parent at that moment.
	 */
	private final List pageViews;
	private final Activity activity;

	public ViewPagerAdapter(List pageViews, Activity activity) {
		this.pageViews = pageViews;
		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position from the list, not the passed object. Both are the same view,
		// because instantiateItem returns the page view.
		container.removeView((View) pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pageViews.get(position);
		container.addView(page);
		// Only the last page gets a click listener: with five pages, that is position 4.
		if (position == pageViews.size() - 1) {
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPrefs.putBoolean("guide_activity", false);
					activity.startActivity(new Intent(activity, MainActivity.class));
					// finish removes this screen from the back stack, so Back from MainActivity
					// does not return to the guide.
					activity.finish();
				}
			});
		}
		return page;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
