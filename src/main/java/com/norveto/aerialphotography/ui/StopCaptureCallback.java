/*
 * Shows the bar's stopCaptureText as a toast when a stop-capture command result comes back true.
 * It has no other effect.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.control.ResultCallback;

class StopCaptureCallback implements ResultCallback {
	StopCaptureCallback(CameraControlBar barTemp) {
		bar = barTemp;
	}

	private final CameraControlBar bar;
	
	/**
	 * The result must be a non-null Boolean or unboxing throws. The toast shows only on true.
	 */
	@Override
    public void onResult(Object result) {
    	boolean flag = (Boolean) result;
    	if(flag) {
    		// The second argument true is passed the same way as in the sibling callbacks. False
    		// results show nothing.
    		ToastUtils.showToast(bar.stopCaptureText, true);
    	}
	}
	
}
