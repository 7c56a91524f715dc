/*
 * Casts a camera result to Boolean and unboxes it. A null response throws NullPointerException,
 * and any non-Boolean throws ClassCastException.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.control.ResultCallback;

class CameraStatusCallback implements ResultCallback {

    final CameraSettingActivity activity;

    CameraStatusCallback(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object response) {
        ((Boolean) response).booleanValue();
    }
}
