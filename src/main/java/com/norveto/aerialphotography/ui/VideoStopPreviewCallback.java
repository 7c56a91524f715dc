/*
 * Copies a Boolean stop-preview result onto the AeeApplication singleton, replacing whatever
 * previewStopped held.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.control.ResultCallback;

/**
 * Stores a camera reply in the shared application flag previewStopped. A null or non-Boolean reply throws
 * on the cast.
 */
class VideoStopPreviewCallback implements ResultCallback {
	final BottomOperateView owner;

	VideoStopPreviewCallback(BottomOperateView owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object object) {
		boolean result = (Boolean) object;
		// Unlike the capture callbacks, false is written too. The shared flag therefore always
		// reflects the latest reply.
		AeeApplication.getInstance().previewStopped = result;
	}
}
