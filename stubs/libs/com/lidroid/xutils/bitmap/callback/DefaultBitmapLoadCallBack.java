// Stand-in for xUtils 2.x (com.lidroid.xutils), which no package registry serves: puts the
// loaded bitmap (or the load-failed image) into the view, as image of an ImageView or as
// background of any other view.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

	@Override
	public void onLoadCompleted(T container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		setDrawable(container, new BitmapDrawable(container.getResources(), bitmap));
	}

	@Override
	public void onLoadFailed(T container, String uri, Drawable drawable) {
		setDrawable(container, drawable);
	}

	private void setDrawable(T container, Drawable drawable) {
		if (container instanceof ImageView)
			((ImageView) container).setImageDrawable(drawable);
		else
			container.setBackground(drawable);
	}
}
