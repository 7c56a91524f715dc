package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class WidgetFlagCallback implements ResultCallback {
	final VideoPlayerActivity activity;

	WidgetFlagCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		// Copies the reply into cameraReady, whether it is true or false.
		boolean result = (Boolean) obj;
		AeeApplication.getInstance().cameraReady = result;
	}
}
