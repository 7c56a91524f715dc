/*
 * Waits 180 ms on the thread it runs on, then rebuilds the activity's player; any exception,
 * including an interrupted sleep, is only printed.
 */
package com.norveto.aerialphotography;

class DelayedStartPlayerTask implements Runnable {
	final VitamioPlayerActivity activity;

	DelayedStartPlayerTask(VitamioPlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			Thread.sleep(180L);
			activity.startPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
