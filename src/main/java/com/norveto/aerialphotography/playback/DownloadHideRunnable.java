/*
 * Hides the owning download activity's progress bar when run, reaching it through the callback's
 * activity field.
 */
package com.norveto.aerialphotography.playback;

import android.view.View;

class DownloadHideRunnable implements Runnable {
	final VideoDownloadCallback callback;
	
	DownloadHideRunnable(VideoDownloadCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.activity.progressBar.setVisibility(View.GONE);
	}
}
