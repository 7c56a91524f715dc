package com.norveto.aerialphotography.capturesetting;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class WifiRestartListener implements ResultCallback {
	/*
	 *  Outer Field
	 */
	final SsidSaveListener parent;

	WifiRestartListener(SsidSaveListener parent) {
		this.parent = parent;
	}
	
	/**
	 * Runs whatever the result holds, because the reply is never inspected. The camera is released
	 * and connected and cameraOnline are cleared before other activities are finished, so afterwards the
	 * app counts as disconnected.
	 */
	@Override
	public void onResult(Object result) {
		ToastUtils.showToastResId(R.string.wifi_restart, true);
		parent.activity.hideProgress();
		AeeApplication.getInstance().cameraRestarted = true;
		CameraControl.getInstance().release();
		AeeApplication.getInstance().connected = false;
		AeeApplication.getInstance().cameraOnline = false;
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AeeApplication.getInstance().finishOtherActivities();
	}
}
