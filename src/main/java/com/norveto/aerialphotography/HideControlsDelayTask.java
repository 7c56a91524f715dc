/*
 * Refits the video to the surface; HideControlsTask posts it one second after hiding the bars.
 */
package com.norveto.aerialphotography;

class HideControlsDelayTask implements Runnable {
	final HideControlsTask task;

	HideControlsDelayTask(HideControlsTask task) {
		this.task = task;
	}

	public void run() {
		task.activity.fitVideoToSurface();
	}
}
