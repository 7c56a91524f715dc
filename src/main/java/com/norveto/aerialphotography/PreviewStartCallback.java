/*
 * Receives the reply to starting the preview. The unboxing still requires obj to be a non-null
 * Boolean, or it throws a cast or null-pointer exception.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class PreviewStartCallback implements ResultCallback {
	final VitamioPlayerActivity activity;

	PreviewStartCallback(VitamioPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * The reply to the preview start command is unboxed and otherwise ignored.
	 */
	@Override
	public void onResult(Object obj) {
		((Boolean) obj).booleanValue();
	}
}
