/*
 * Runs on the activity handler and calls updateUi, which hides progress and shows the loaded SSID.
 */
package com.norveto.aerialphotography.capturesetting;

class SsidRefreshTask implements Runnable {
	/*
	 *  Outer Field
	 */
	final SsidLoadListener loader;
	
	SsidRefreshTask(SsidLoadListener loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		loader.activity.updateUi();
	}
}
