/*
 * Takes a camera command result, casts it to Boolean and discards it; a null or non-Boolean result
 * makes the cast or unboxing throw.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;

class BooleanIgnoreCallback implements ResultCallback {
	final VideoPlayerActivity activity;

	BooleanIgnoreCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		((Boolean) obj).booleanValue();
	}
}
