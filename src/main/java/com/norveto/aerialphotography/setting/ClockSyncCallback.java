/*
 * Handles the camera's reply to the clock sync request sent from CameraMenuClickListener.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class ClockSyncCallback implements ResultCallback {

    final CameraMenuClickListener menuListener;

    ClockSyncCallback(CameraMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onResult(Object response) {

        ReceiveMsg msg = (ReceiveMsg) response;
        // A null reply ends here, with no toast and no reload.
        if (msg != null) {
            if (msg.getRval() >= 0) {
                ToastUtils.showToast(menuListener.activity.successText, true);
            }
            // Any non-null reply triggers a settings reload, including a failed one with negative
            // rval. Only rval >= 0 shows the success toast.
            menuListener.activity.handler.post(new ClockSyncRefreshTask(this));
        }
    }
}
