/*
 * Callback that FlightPanel passes to CameraControl.sendCodeAsync with CMD_ZOOM_OUT; onResult
 * unboxes the reply as a Boolean.
 */
package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.control.ResultCallback;

class ReduceCallback implements ResultCallback {
	final FlightPanel panel;

	ReduceCallback(FlightPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onResult(Object object) {
		boolean getFlag = (Boolean) object;
	}
}
