/*
 * Starts the activity's secondary stream after a fixed pause; the sleep blocks whichever thread
 * runs it.
 */
package com.norveto.aerialphotography;

class DelayedSampleStreamTask implements Runnable {
	final VideoPlayerActivity activity;

	DelayedSampleStreamTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sleeps 200 ms on the running thread, then calls playSecondaryStream.
	 */
	public void run() {
		try {
			Thread.sleep(200L);
			activity.playSecondaryStream();
		} catch (Exception e) {
			// An interrupt during the sleep lands here and skips playSecondaryStream; any
			// exception from that call is also only printed.
			e.printStackTrace();
		}
	}
}
