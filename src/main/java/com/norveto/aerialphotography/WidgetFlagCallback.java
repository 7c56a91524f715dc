package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class WidgetFlagCallback implements ResultCallback {
	final VideoPlayerActivity activity;

	WidgetFlagCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		// Copies the reply into commandSucceeded, whether it is true or false.
		boolean result = (Boolean) obj;
		AeeApplication.getInstance().commandSucceeded = result;
	}
}
