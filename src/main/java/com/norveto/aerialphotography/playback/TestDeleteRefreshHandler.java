package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class TestDeleteRefreshHandler implements ResultCallback {
    final RemoteFileManagerTestActivity activity;
    TestDeleteRefreshHandler(RemoteFileManagerTestActivity activity) {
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
