/*
 * Takes a Boolean command result for a CameraControlBar. It only unboxes the value and changes no
 * state on the bar or on the application.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.control.ResultCallback;

class PreviewResetCallback implements ResultCallback {
	PreviewResetCallback(CameraControlBar barTemp) {
		bar = barTemp;
	}

	private final CameraControlBar bar;
	
    /**
     * The result must be a non-null Boolean, or the cast throws.
     */
    @Override
    public void onResult(Object result) {
        boolean success = (Boolean) result;
    }
}
