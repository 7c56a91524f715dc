/*
 * Callback for the asynchronous delete that DeleteSelectedFilesTask sends for its held-back remote
 * file. It keeps that task and casts the reply to ReceiveMsg.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class DeleteCommandResponseHandler implements ResultCallback {
    final DeleteSelectedFilesTask task;
    DeleteCommandResponseHandler(DeleteSelectedFilesTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Object result) {
        ReceiveMsg msg = (ReceiveMsg)result;
        if (msg != null && msg.getRval() == 0) {
        }

    }
}
