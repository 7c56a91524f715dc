/*
 * Passes the streamType chosen by PlayerStatusTask to the activity's playback controls through
 * setState.
 */
package com.norveto.aerialphotography;

class SetModeTask implements Runnable {
	final PlayerStatusTask task;

	SetModeTask(PlayerStatusTask task) {
		this.task = task;
	}

	public void run() {
		task.activity.playbackControls.setState(task.activity.streamType);
	}
}
