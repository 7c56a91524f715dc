/*
 * Updates the status bar on the UI thread after a poll pass that finds no recording in progress.
 */
package com.norveto.aerialphotography;

class IdleStatusUpdateTask implements Runnable {
	final WifiPollingTask task;

	IdleStatusUpdateTask(WifiPollingTask task) {
		this.task = task;
	}

	public void run() {
		task.activity.updateStatusBar();
	}
}
