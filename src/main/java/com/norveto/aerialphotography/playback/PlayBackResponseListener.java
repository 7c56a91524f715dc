package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.control.ResultCallback;

class PlayBackResponseListener implements ResultCallback {
	final PlayBackActivity activity;
	
	PlayBackResponseListener(PlayBackActivity playBackActivity) {
		activity = playBackActivity;
	}

	@Override
	public void onResult(Object param) {
		// Any reply, true or false, sets previewStopAnswered, which stops onResume from sending CMD_STOP_PREVIEW again.
		AeeApplication.getInstance().previewStopAnswered = true;
	}
}
