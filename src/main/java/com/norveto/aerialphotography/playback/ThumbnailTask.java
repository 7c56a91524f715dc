package com.norveto.aerialphotography.playback;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes one thumbnail off the UI thread and caches it under path followed by thumbSize.
 */
public class ThumbnailTask extends AsyncTask {
	private ImageView imageView;
	private String path;
	private boolean isVideo;

	final FileShowExplorer explorer;

	public ThumbnailTask(FileShowExplorer explorer, boolean isVideo,
			ImageView paramImageView, String path) {
		super();
		this.explorer = explorer;
		this.isVideo = isVideo;
		this.imageView = paramImageView;
		this.path = path;
	}

	protected Bitmap decodeBitmap(String[] args) {
		Bitmap localBitmap;
		if (isVideo) {
			localBitmap = FileShowExplorer.decodeThumbnail(imageView, this.path);
			if (localBitmap != null)
				FileShowExplorer.thumbCache.put(new StringBuilder(String.valueOf(this.path))
						.append(FileShowExplorer.thumbSize).toString(), localBitmap);
		} else {
			localBitmap = FileShowExplorer.decodeScaled(this.imageView, this.path);
			if (localBitmap != null)
				FileShowExplorer.thumbCache.put(new StringBuilder(String.valueOf(this.path))
						.append(FileShowExplorer.thumbSize).toString(), localBitmap);
		}
		return localBitmap;
	}

	protected void showBitmap(Bitmap paramBitmap) {
		// On null the placeholder from onPreExecute stays.
		if (paramBitmap == null)
			return;
		imageView.setImageBitmap(paramBitmap);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast holds because callers pass a String[]; its contents are not read.
		return decodeBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object bitmap) {
		showBitmap((Bitmap) bitmap);

	}

	@Override
	protected void onPreExecute() {
		// Tags the view with its path and shows the placeholder until decoding ends.
		this.imageView.setTag(this.path);
		this.imageView.setImageBitmap(FileShowExplorer.defaultBitmap);
		super.onPreExecute();
	}
}
