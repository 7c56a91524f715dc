/*
 * Handles the camera's reply to a new Wi-Fi name and password.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class WifiConfigResultCallback implements ResultCallback {

    final WifiConfigActivity activity;

    WifiConfigResultCallback(WifiConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object response) {
        ReceiveMsg msg = (ReceiveMsg) response;
        // Only a reply with rval >= 0 counts as success; anything else shows a failure toast.
        if (msg != null && msg.getRval() >= 0) {
            ToastUtils.showToastResId(R.string.wifi_restart, true);
            // The 2080 ms delay is counted from here, so the restart toast appears before
            // WifiRestartTask releases the camera connection.
            activity.handler.postDelayed(new WifiRestartTask(this), 2080L);
        } else {
            ToastUtils.showToastResId(R.string.failed, true);
        }
    }
}
