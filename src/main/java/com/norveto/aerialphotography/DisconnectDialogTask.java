/*
 * Calls showDisconnectDialog on the activity held by the given VideoStateMonitor.
 */
package com.norveto.aerialphotography;

class DisconnectDialogTask implements Runnable {
	final VideoStateMonitor owner;

	DisconnectDialogTask(VideoStateMonitor owner) {
		this.owner = owner;
	}

	public void run() {
		owner.activity.showDisconnectDialog();
	}
}
