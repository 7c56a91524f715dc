/*
 * Updates the status bar on the UI thread after a poll pass made while recording.
 */
package com.norveto.aerialphotography;

class RecordTimeUpdateTask implements Runnable {
	final WifiPollingTask task;

	RecordTimeUpdateTask(WifiPollingTask task) {
		this.task = task;
	}

	public void run() {
		task.activity.updateStatusBar();
	}
}
