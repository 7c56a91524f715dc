/*
 * Updates the status display of the activity behind a PlayerStatusTask, reaching it through the
 * task's activity field.
 */
package com.norveto.aerialphotography;

class ShowCameraStatusTask implements Runnable {
	final PlayerStatusTask task;

	ShowCameraStatusTask(PlayerStatusTask task) {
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
