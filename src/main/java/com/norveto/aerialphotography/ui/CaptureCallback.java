/*
 * Handles a capture reply for CameraControlBar. It stores the Boolean result on the bar, shows the
 * success toast, and then syncs the photo-size reset flags from the application.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.control.ResultCallback;

/**
 * 设置模式callback回调
 *
 */
class CaptureCallback implements ResultCallback {
	CaptureCallback(CameraControlBar barTemp) {
		bar = barTemp;
	}

	/**
	 * Set once in the constructor; the callback writes the bar's package-visible fields directly.
	 */
	private final CameraControlBar bar;
	
	@Override
    public void onResult(Object result) {
		// A null result throws here, before the toast and the flag updates.
		bar.stopAfterShot = (Boolean) result;
		ToastUtils.showToast(bar.captureSuccessText, true);
		// Both bar flags and photoSizeResetActive always end up with the same value as
		// photoSizeResetRequired.
		if(AeeApplication.getInstance().photoSizeResetRequired) {
			AeeApplication.getInstance().photoSizeResetActive = true;
			bar.autoSetPhotoSize = true;
			bar.resetPhotoSize = true;
		} else {
			bar.autoSetPhotoSize = false;
			bar.resetPhotoSize = false;
			AeeApplication.getInstance().photoSizeResetActive = false;
		}
	}
	
}
