package com.norveto.aerialphotography;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class LiveStateCallback implements ResultCallback {
	final VideoPlayerActivity activity;

	LiveStateCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		ReceiveMsg receiveMsg = (ReceiveMsg) obj;
		// A non-null reply with rval of 0 or more sets liveReady and dualStreams. Any other reply
		// only clears liveReady.
		if (receiveMsg != null && receiveMsg.getRval() >= 0) {
			activity.liveReady = true;
			AeeApplication.getInstance().dualStreams = "on";
		} else {
			activity.liveReady = false;
		}
	}
}
