/*
 * Casts the camera command result to Boolean and discards it; a null or non-Boolean result makes
 * the cast or unboxing throw.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class NoopBooleanCallback implements ResultCallback {
	final VideoPlayerActivity activity;

	NoopBooleanCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		// Result is ignored
		((Boolean) obj).booleanValue();
	}
}
