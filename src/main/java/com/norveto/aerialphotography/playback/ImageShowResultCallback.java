package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class ImageShowResultCallback implements ResultCallback {

	final ImageShowActivity activity;
	private final int position;

	ImageShowResultCallback(ImageShowActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	/**
	 * A null result gives no callback; rval 0 means deleted, any other value means failed, and
	 * position is passed back unchanged, on the UI thread, where the pager reads the list.
	 */
	public void onResult(Object result) {
		ReceiveMsg msg = (ReceiveMsg) result;
		if (msg != null) {
			switch (msg.getRval()) {
			case 0:
				activity.runOnUiThread(() -> activity.onDeleteResult(true, position));
				break;
			default:
				activity.runOnUiThread(() -> activity.onDeleteResult(false, position));
				break;
			}
		}
	}
}
