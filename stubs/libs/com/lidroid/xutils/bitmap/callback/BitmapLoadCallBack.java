// Stand-in for xUtils 2.x (com.lidroid.xutils), which no package registry serves: the listener
// of BitmapUtils.display. Every method is called on the main looper, and only while the view still
// shows the uri it was called for (a recycled view drops the earlier load's calls).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	/** Called within display(), before any cache lookup. */
	public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
	}

	/** Called when a worker starts loading (not for memory-cache hits). */
	public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
	}

	/** Download progress of an http(s) image; only when the total size is known (total > 0). */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from);

	/** drawable is the config's (or BitmapUtils' default) load-failed image, possibly null. */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
