/*
 * Shows the playback menu of the activity behind a PlayerStatusTask. On the first run after
 * resumed is set, it also does a one-time status refresh.
 */
package com.norveto.aerialphotography;

class ShowPendingMenuTask implements Runnable {
	final PlayerStatusTask task;

	ShowPendingMenuTask(PlayerStatusTask task) {
		this.task = task;
	}

	/**
	 * Always shows the menu popup. When resumed is set, camera status refreshes once and resumed
	 * and reconnectPending are cleared.
	 */
	public void run() {
		task.activity.playbackControls.showPopupMenu();
		if (task.activity.resumed) {
			// The global statusRefreshNeeded flag is cleared before the refresh below runs.
			AeeApplication.getInstance().statusRefreshNeeded = false;
			// resumed is known to be true here, so updateStatus always receives true on this path.
			task.activity.playbackControls.updateStatus(task.activity.resumed);
			task.activity.resumed = false;
			task.activity.reconnectPending = false;
		}
	}
}
