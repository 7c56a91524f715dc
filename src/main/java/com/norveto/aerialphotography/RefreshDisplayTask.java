package com.norveto.aerialphotography;

class RefreshDisplayTask implements Runnable {
	final VideoPlayerActivity activity;

	RefreshDisplayTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runnable that calls fitVideoToSurface on whichever thread runs it.
	 */
	public void run() {
		activity.fitVideoToSurface();
	}
}
