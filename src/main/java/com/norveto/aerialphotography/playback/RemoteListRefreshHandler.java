/*
 * Handles a listing reply for the remote file manager. It parses the listing and replaces the
 * shared static file list with what getGridFileAttr returns for the activity's fileType.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

import java.util.List;

class RemoteListRefreshHandler implements ResultCallback {
    final RemoteFileManagerActivity activity;
    RemoteListRefreshHandler(RemoteFileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        ReceiveMsg msg = (ReceiveMsg)result;
        if (msg != null) {
            Object listing = msg.getListing();
            if (null != listing) {
                List fileAttrs = FileAttr.getFileAttr(listing);
                RemoteFileManagerActivity.fileList.clear();
                RemoteFileManagerActivity.fileList.addAll(FileAttr.getGridFileAttr(fileAttrs, activity.fileType));
            }
        }

        // This is sent even for a null reply or a missing listing, in which case the list keeps
        // its old contents.
        activity.handler.sendEmptyMessage(32781);
    }
}
