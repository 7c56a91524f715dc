/*
 * Starts the activity's primary stream after a fixed pause; the sleep blocks whichever thread runs
 * it.
 */
package com.norveto.aerialphotography;

class DelayedLiveStreamTask implements Runnable {
	final VideoPlayerActivity activity;

	DelayedLiveStreamTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sleeps 200 ms on the running thread, then calls playPrimaryStream.
	 */
	public void run() {
		try {
			Thread.sleep(200L);
			activity.playPrimaryStream();
		} catch (Exception e) {
			// An interrupt during the sleep lands here and skips playPrimaryStream; any exception
			// from that call is also only printed.
			e.printStackTrace();
		}
	}
}
