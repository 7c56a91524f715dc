/*
 * Interprets a settings-command reply for a CameraControlBar. It sets the application-wide
 * settingChanged flag, then toasts the bar's successText.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class SettingReplyCallback implements ResultCallback {
	SettingReplyCallback(CameraControlBar barTemp) {
		bar = barTemp;
	}

	private final CameraControlBar bar;
	
	/**
	 * Any non-negative rval counts as success: settings are marked changed and the success toast
	 * shows. A null reply or a negative rval is ignored.
	 */
	@Override
	public void onResult(Object result) {
		// A result that is not a ReceiveMsg throws ClassCastException here. A null result is left
		// to the check below.
		ReceiveMsg msg = (ReceiveMsg) result;
		if (msg != null) {
			if (msg.getRval() >= 0) {
				// The flag is written before the toast. A caller that polls settingChanged can
				// therefore see it before the message appears.
				AeeApplication.getInstance().settingChanged = true;
				ToastUtils.showToast(bar.successText, true);
			}
		}
	}
}
