/*
 * Shows the BottomOperateView's captureSuccessText as a toast when a capture command result is
 * true. A false result is silently ignored.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.control.ResultCallback;

class VideoCaptureCallback implements ResultCallback {
	VideoCaptureCallback(BottomOperateView barTemp) {
		bar = barTemp;
	}

	private final BottomOperateView bar;
	
	/**
	 * Shows the capture success toast only on true. Null throws when unboxed.
	 */
	@Override
    public void onResult(Object result) {
        boolean success = (Boolean) result;
        if (success) {
        	ToastUtils.showToast(bar.captureSuccessText, true);
        }
    }
}
