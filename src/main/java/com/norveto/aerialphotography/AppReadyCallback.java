/*
 * Stores a boolean reply in the application-wide cameraReady flag, reached through the
 * AeeApplication singleton.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class AppReadyCallback implements ResultCallback {
	final VideoPlayerActivity activity;

	AppReadyCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		// Copies the reply into cameraReady, so a false reply overwrites an earlier true.
		boolean result = (Boolean) obj;
		AeeApplication.getInstance().cameraReady = result;
	}
}
