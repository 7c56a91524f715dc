/*
 * Handles a ReceiveMsg reply on behalf of a CameraControlBar. A non-negative rval ends the bar's
 * pending photo-size restore by clearing the bar's resetPhotoSize field.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class PhotoSizeRestoreCallback implements ResultCallback {
	PhotoSizeRestoreCallback(CameraControlBar barTemp) {
		bar = barTemp;
	}

	private final CameraControlBar bar;
	
	/**
	 * Clears resetPhotoSize only for a reply with rval zero or above; otherwise it stays
	 * unchanged.
	 */
	@Override
	public void onResult(Object result) {
		// A reply of any other type makes this cast throw ClassCastException. A null reply passes
		// the cast and is skipped by the check below.
		ReceiveMsg msg = (ReceiveMsg) result;
		if (msg != null) {
			if (msg.getRval() >= 0) {
				bar.resetPhotoSize = false;
			}
		}
	}
}
