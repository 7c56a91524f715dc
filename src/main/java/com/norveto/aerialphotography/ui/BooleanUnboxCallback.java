package com.norveto.aerialphotography.ui;

import com.norveto.aerialphotography.control.ResultCallback;

class BooleanUnboxCallback implements ResultCallback {
	BooleanUnboxCallback(CameraControlBar barTemp) {
		bar = barTemp;
	}

	private final CameraControlBar bar;
	
    /**
     * The result must be a non-null Boolean, or the cast throws.
     */
    @Override
    public void onResult(Object result) {
        boolean success = (Boolean) result;
    }
}
