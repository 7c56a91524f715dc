package com.norveto.aerialphotography;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class RtspStateCallback implements ResultCallback {
	final VideoPlayerActivity activity;

	RtspStateCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		ReceiveMsg receiveMsg = (ReceiveMsg) obj;
		// A non-null reply with rval of 0 or more sets streamOutType and rtspReady. Any other reply
		// only clears rtspReady.
		if (receiveMsg != null && receiveMsg.getRval() >= 0) {
			AeeApplication.getInstance().streamOutType = "rtsp";
			activity.rtspReady = true;
		} else {
			activity.rtspReady = false;
		}
	}
}
