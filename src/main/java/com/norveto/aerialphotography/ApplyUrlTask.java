package com.norveto.aerialphotography;

class ApplyUrlTask implements Runnable {
	final PlayerStatusTask task;

	ApplyUrlTask(PlayerStatusTask task) {
		this.task = task;
	}

	/**
	 * Refreshes camera status and icons, then clears resumed so later calls pass false.
	 */
	public void run() {
		task.activity.playbackControls.updateStatus(task.activity.resumed);
		task.activity.updateStatusIcons();
		task.activity.resumed = false;
	}
}
