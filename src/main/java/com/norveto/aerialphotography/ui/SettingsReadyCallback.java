/*
 * Copies a Boolean command result into the AeeApplication singleton's settingsReady field. No
 * toast is shown and no state on the bar is touched.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.control.ResultCallback;

class SettingsReadyCallback implements ResultCallback {
	SettingsReadyCallback(CameraControlBar barTemp) {
		bar = barTemp;
	}

	private final CameraControlBar bar;
	
	/**
	 * Stores the outcome app-wide, overwriting any earlier value. A null result throws when
	 * unboxed.
	 */
	@Override
	public void onResult(Object result) {
	    boolean success = (Boolean) result;
	    // False is stored as well, so a failed result turns an earlier true back to false.
	    AeeApplication.getInstance().settingsReady = success;
	}
}
