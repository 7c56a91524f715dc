/*
 * Reply handler for RemoteFileManagerTestActivity's change-directory request. Unlike
 * ChangeDirResponseHandler, it sends no handler message when the reply is missing.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class TestChangeDirResponseHandler implements ResultCallback {
    final RemoteFileManagerTestActivity activity;
    TestChangeDirResponseHandler(RemoteFileManagerTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        ReceiveMsg msg = (ReceiveMsg)result;
        // Any non-null response, whatever its rval, refreshes the list. Null is ignored.
        if (msg != null) {
            activity.requestFileList();
        }

    }
}
