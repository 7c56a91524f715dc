/*
 * Records a successful reply in the application-wide cameraReady flag. Of the three ready
 * callbacks shown, it is the only one that can never clear that flag.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class InitReadyCallback implements ResultCallback {
	final VideoPlayerActivity activity;

	InitReadyCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		// Only a true reply sets cameraReady. A false reply leaves the previous value.
		if ((Boolean) obj)
			AeeApplication.getInstance().cameraReady = true;
	}
}
