/*
 * Calls refreshVideo on the activity held by the given VideoStateMonitor.
 */
package com.norveto.aerialphotography;

class RefreshVideoTask implements Runnable {
	final VideoStateMonitor owner;

	RefreshVideoTask(VideoStateMonitor owner) {
		this.owner = owner;
	}

	public void run() {
		owner.activity.refreshVideo();
	}
}
