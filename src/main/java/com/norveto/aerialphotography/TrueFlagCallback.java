package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class TrueFlagCallback implements ResultCallback {
	final VideoPlayerActivity activity;

	TrueFlagCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		// Only a true reply sets commandSucceeded. A false reply leaves the previous value.
		if ((Boolean) obj)
			AeeApplication.getInstance().commandSucceeded = true;
	}
}
