/*
 * Handles a Boolean stop-capture result for a BottomOperateView. Success shows the view's
 * stopCaptureText centered and raises the application's settingChanged flag.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.control.ResultCallback;

class VideoStopCaptureCallback implements ResultCallback {
	VideoStopCaptureCallback(BottomOperateView barTemp) {
		bar = barTemp;
	}

	private final BottomOperateView bar;
	
    /**
     * On true, shows a centered stop-capture toast and marks settings changed. False does nothing.
     */
    @Override
    public void onResult(Object result) {
        boolean success = (Boolean) result;
        if (success) {
        	// Uses showCenteredToast, unlike the other callbacks, which call showToast. A null
        	// result throws while unboxing before this line is reached.
        	ToastUtils.showCenteredToast(bar.stopCaptureText, true);
        	AeeApplication.getInstance().settingChanged = true;
        }
	}
}
