/*
 * Handles a ReceiveMsg reply on behalf of a CameraControlBar. A non-negative rval clears the bar's
 * autoSetPhotoSize field, which is state this object shares with the bar.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class PhotoSizeSwitchCallback implements ResultCallback {
	PhotoSizeSwitchCallback(CameraControlBar barTemp) {
		bar = barTemp;
	}

	private final CameraControlBar bar;
	
	/**
	 * Clears autoSetPhotoSize only for a reply with rval zero or above; otherwise it stays
	 * unchanged.
	 */
	@Override
	public void onResult(Object result) {
		// A non-ReceiveMsg result throws ClassCastException here. Null gets through the cast and
		// leaves the flag set.
		ReceiveMsg msg = (ReceiveMsg) result;
		if (msg != null) {
			if (msg.getRval() >= 0) {
				bar.autoSetPhotoSize = false;
			}
		}
	}
}
