package com.norveto.aerialphotography.capturesetting;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.ToastUtils;

/**
 * Callback for writeWifiConfAsync. On success it sends CMD_RESTART_WIFI and continues in
 * WifiRestartListener. On failure it shows an error and leaves the activity open for another try.
 */
class SsidSaveListener implements ResultCallback {
	
	/*
	 *  Outer Field
	 */
	final SSIDSettingActivity activity;

	SsidSaveListener(SSIDSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		boolean success = (Boolean) result;
		if (success) {
			CameraControl.getInstance().sendCodeAsync(new WifiRestartListener(this), Constants.CMD_RESTART_WIFI);
		} else {
			ToastUtils.showToastResId(R.string.failed, true);
			activity.hideProgress();
		}
	}
}
