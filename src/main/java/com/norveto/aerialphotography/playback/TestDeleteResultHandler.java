/*
 * Handles the test activity's delete reply. An rval of 0 requests a fresh file list and shows a
 * success toast, any other rval shows a failure toast, and a null reply does nothing. The list is
 * reloaded from the camera rather than edited locally.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class TestDeleteResultHandler implements ResultCallback {
    final RemoteFileManagerTestActivity activity;
    TestDeleteResultHandler(RemoteFileManagerTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {

        ReceiveMsg receiveMsg = (ReceiveMsg)result;
        if (receiveMsg != null) {
            if (receiveMsg.getRval() == 0) {
                activity.requestFileList();
                ToastUtils.showToast("删除成功", true);
            } else {
                ToastUtils.showToast("删除失败", true);
            }
        }
    }
}
