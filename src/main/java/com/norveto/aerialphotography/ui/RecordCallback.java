/*
 * Turns a Boolean command result into feedback for a CameraControlBar. Success shows the bar's
 * successText as a toast and sets settingChanged on the AeeApplication singleton.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.control.ResultCallback;

class RecordCallback implements ResultCallback {
	RecordCallback(CameraControlBar barTemp) {
		bar = barTemp;
	}

	private final CameraControlBar bar;
	
    /**
     * On true, shows the success toast and marks settings changed. False does nothing, and null
     * throws on unboxing.
     */
    @Override
    public void onResult(Object result) {
	    boolean success = (Boolean) result;
	    if (success) {
	    	ToastUtils.showToast(bar.successText, true);
	    	// The flag is only ever set here, never cleared, so a later false result leaves it
	    	// true.
	    	AeeApplication.getInstance().settingChanged = true;
	    }
	}
}
