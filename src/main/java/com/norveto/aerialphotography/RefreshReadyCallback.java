/*
 * Mirrors the boolean reply into the application-wide cameraReady flag, so the latest refresh
 * answer decides it, exactly as AppReadyCallback does.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class RefreshReadyCallback implements ResultCallback {
	final VideoPlayerActivity activity;

	RefreshReadyCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		// Copies the reply into cameraReady, whether it is true or false.
		boolean result = (Boolean) obj;
		AeeApplication.getInstance().cameraReady = result;
	}
}
