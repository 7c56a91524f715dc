// Stand-in for xUtils 2.x (com.lidroid.xutils), which no package registry serves: how one
// BitmapUtils.display call loads its image. Unset (null) values fall back to BitmapUtils' defaults.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {

	private BitmapSize bitmapMaxSize;
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;
	private Bitmap.Config bitmapConfig;
	private boolean showOriginal;

	/** The decoded bitmap is downsampled to fit inside this size. */
	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}

	/** Shown in the view while the image loads. */
	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	/** Handed to onLoadFailed. */
	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	/** Without a max size: true decodes at full size, false fits the bitmap to the screen. */
	public void setShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
	}

	public boolean isShowOriginal() {
		return showOriginal;
	}
}
