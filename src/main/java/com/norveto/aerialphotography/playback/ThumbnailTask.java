/*
 * Decodes one thumbnail off the UI thread. onPreExecute tags the ImageView with the path and shows
 * the default bitmap. doInBackground decodes a video frame or a scaled image through
 * FileShowExplorer's helpers and caches a non-null result under the path plus thumbSize.
 * onPostExecute then sets the bitmap on the view, skipping null.
 */
package com.norveto.aerialphotography.playback;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class ThumbnailTask extends AsyncTask {
	private ImageView imageView;
	private String path;
	private boolean isVideo;

	final FileShowExplorer explorer;

	public ThumbnailTask(FileShowExplorer explorer, boolean isVideo,
			ImageView imageView, String path) {
		super();
		this.explorer = explorer;
		this.isVideo = isVideo;
		this.imageView = imageView;
		this.path = path;
	}

	protected Bitmap decodeBitmap(String[] args) {
		Bitmap bitmap;
		if (isVideo) {
			bitmap = FileShowExplorer.decodeThumbnail(imageView, this.path);
			// Only non-null bitmaps are cached, so a failed decode is tried again the next time
			// the cell is bound.
			if (bitmap != null)
				FileShowExplorer.thumbCache.put(new StringBuilder(String.valueOf(this.path))
						.append(FileShowExplorer.thumbSize).toString(), bitmap);
		} else {
			bitmap = FileShowExplorer.decodeScaled(this.imageView, this.path);
			if (bitmap != null)
				FileShowExplorer.thumbCache.put(new StringBuilder(String.valueOf(this.path))
						.append(FileShowExplorer.thumbSize).toString(), bitmap);
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return;
		imageView.setImageBitmap(bitmap);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return decodeBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object bitmap) {
		showBitmap((Bitmap) bitmap);

	}

	@Override
	protected void onPreExecute() {
		this.imageView.setTag(this.path);
		this.imageView.setImageBitmap(FileShowExplorer.defaultBitmap);
		super.onPreExecute();
	}
}
