/*
 * Handles the camera's reply to a change-directory request for RemoteFileManagerActivity. It
 * either asks for the file list again or signals the activity's handler.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class ChangeDirResponseHandler implements ResultCallback {
    final RemoteFileManagerActivity activity;
    ChangeDirResponseHandler(RemoteFileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Any non-null response, success or not, requests a fresh file list. A null response only
        // posts message 32781.
        ReceiveMsg msg = (ReceiveMsg)result;
        if (msg != null) {
            activity.requestFileList();
        } else {
            activity.handler.sendEmptyMessage(32781);
        }

    }
}
