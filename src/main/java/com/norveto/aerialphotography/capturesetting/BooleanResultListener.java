package com.norveto.aerialphotography.capturesetting;

import com.norveto.aerialphotography.control.ResultCallback;

/**
 * Callback for the code_2000 request in refreshFovState. A null or non-Boolean result throws on
 * unboxing.
 */
class BooleanResultListener implements ResultCallback {

	/*
	 * Outer Field
	 */
	@SuppressWarnings("unused")
	final SelectNormalActivity activity;
	BooleanResultListener(SelectNormalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		// the result is only unboxed, nothing is done with it
		boolean success = (Boolean) result;
	}
}
