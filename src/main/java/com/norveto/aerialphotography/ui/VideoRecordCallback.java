/*
 * Handles a Boolean record-command result for a BottomOperateView. Success toasts the view's
 * successText and raises settingChanged on the AeeApplication singleton.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.control.ResultCallback;

class VideoRecordCallback implements ResultCallback {
	VideoRecordCallback(BottomOperateView barTemp) {
		bar = barTemp;
	}

	private final BottomOperateView bar;
	
	/**
	 * On true, toasts success and marks settings changed. A null result throws when unboxed.
	 */
	@Override
	public void onResult(Object result) {
		boolean success = (Boolean) result;
		if (success) {
			ToastUtils.showToast(bar.successText, true);
			// Set after the toast, and never reset by this class.
			AeeApplication.getInstance().settingChanged = true;
		}
	}
}
