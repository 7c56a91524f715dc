/*
 * Posted by OptionLoaderTask to the activity handler. It hides the progress indicator, then builds
 * the option list through setupView.
 */
package com.norveto.aerialphotography.capturesetting;

class OptionUiUpdateTask implements Runnable {
	/*
	 * Outer Field
	 */
	final OptionLoaderTask loader;
	
	OptionUiUpdateTask(OptionLoaderTask loader) {
		this.loader = loader;
	}
	@Override
	public void run() {
		loader.activity.hideProgress();
		loader.activity.setupView();
	}
}
