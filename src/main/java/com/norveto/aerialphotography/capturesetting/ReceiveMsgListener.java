package com.norveto.aerialphotography.capturesetting;

import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.bean.ReceiveMsg;

/**
 * Receives the reply to resetFovToWide. It reads rval only when the reply is non-null, then
 * discards it, so no activity state changes.
 */
class ReceiveMsgListener implements ResultCallback {

	/*
	 *  Outer Field
	 */
	@SuppressWarnings("unused")
	final SelectNormalActivity activity;
	
	ReceiveMsgListener(SelectNormalActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Object result) {
		ReceiveMsg msg = (ReceiveMsg) result;
		if (msg != null) {
			msg.getRval();
		}
	}

}
