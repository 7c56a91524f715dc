package com.norveto.aerialphotography;

class ResumeRefreshTask implements Runnable {
	final VideoPlayerActivity activity;

	ResumeRefreshTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runnable that calls fitVideoToSurface on whichever thread runs it.
	 */
	public void run() {
		activity.fitVideoToSurface();
	}
}
