/*
 * Calls updateStatusIcons on the activity held by the given VideoStateMonitor.
 */
package com.norveto.aerialphotography;

class UpdateStatusIconsTask implements Runnable {
	final VideoStateMonitor owner;

	UpdateStatusIconsTask(VideoStateMonitor owner) {
		this.owner = owner;
	}

	public void run() {
		owner.activity.updateStatusIcons();
	}
}
