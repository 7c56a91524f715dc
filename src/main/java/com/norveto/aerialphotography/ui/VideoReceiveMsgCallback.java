/*
 * Handles a camera reply to a BottomOperateView setting. A non-negative return value sets
 * AeeApplication.settingChanged and shows the bar's success text. A negative one shows the bar's
 * error text followed by the code.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class VideoReceiveMsgCallback implements ResultCallback {
	VideoReceiveMsgCallback(BottomOperateView barTemp) {
		bar = barTemp;
	}

	private final BottomOperateView bar;
	
	@Override
	public void onResult(Object result) {
		// A null result does nothing, while any result that is not a ReceiveMsg throws
		// ClassCastException here.
		ReceiveMsg msg = (ReceiveMsg) result;
		if (msg != null) {
			// Unlike JsonUtils.isValidResponse, a positive rval also counts as success; e.g. rval
			// -4 shows errorCodeText followed by -4.
			if(msg.getRval() >= 0) {
				AeeApplication.getInstance().settingChanged = true;
				ToastUtils.showToast(bar.successText, true);
			}
			else {
				ToastUtils.showToast(bar.errorCodeText + msg.getRval(), true);
			}
		}
	}
}
