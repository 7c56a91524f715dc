/*
 * Packages a refit of the activity's video to its surface as a Runnable; the activity is fixed at
 * construction.
 */
package com.norveto.aerialphotography;

class BarsShownRefitTask implements Runnable {
	final VideoPlayerActivity activity;

	BarsShownRefitTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runnable that calls fitVideoToSurface on whichever thread runs it.
	 */
	public void run() {
		activity.fitVideoToSurface();
	}
}
