/*
 * Handles the result of readWifiConfAsync. On success it loads the local properties file, takes
 * the SSID and password with empty defaults, and posts SsidRefreshTask to the activity handler. On
 * any failure it shows a toast and finishes the activity.
 */
package com.norveto.aerialphotography.capturesetting;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.PropertyFiles;
import com.norveto.aerialphotography.ui.ToastUtils;

class SsidLoadListener implements ResultCallback {
	
	/*
	 *  Outer Field
	 */
	final SSIDSettingActivity activity;

	SsidLoadListener(SSIDSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		boolean success = (Boolean) result;
		if (success) {
			// configProps is replaced only after a successful read; otherwise it keeps its
			// previous value, normally null.
			activity.configProps = PropertyFiles.loadProperties(activity.context, Constants.wifiConfPath);
		}
		// A missing or unreadable local copy counts as a failed read.
		if (success && activity.configProps != null) {
			activity.currentSsid = activity.configProps.getProperty("AP_SSID", "");
			activity.currentPassword = activity.configProps.getProperty("AP_PASSWD", "");
			activity.handler.post(new SsidRefreshTask(this));
		} else {
			ToastUtils.showToastResId(R.string.failed, true);
			activity.finish();
		}
	}
}
