/*
 * Holds a VideoPlayerActivity so refitting its video to the surface can be handed over as one
 * Runnable.
 */
package com.norveto.aerialphotography;

class BarsHiddenRefitTask implements Runnable {
	final VideoPlayerActivity activity;

	BarsHiddenRefitTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runnable that calls fitVideoToSurface on whichever thread runs it.
	 */
	public void run() {
		activity.fitVideoToSurface();
	}
}
