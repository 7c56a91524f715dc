/*
 * Handles the test activity's listing reply. It parses the listing into FileAttr entries, replaces
 * the activity's list and sends 32781 to refresh the view. Unlike RemoteListRefreshHandler, it
 * sends nothing when the reply or the listing is missing, and it applies no getGridFileAttr step.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

import java.util.List;

class TestFileListResponseHandler implements ResultCallback {
    final RemoteFileManagerTestActivity activity;
    TestFileListResponseHandler(RemoteFileManagerTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {

        ReceiveMsg receiveMsg = (ReceiveMsg)result;

        if(receiveMsg != null){
            Object listing = receiveMsg.getListing();
            if(null != listing){
                List list = FileAttr.getFileAttr(listing);
                activity.fileList.clear();
                activity.fileList.addAll(list);
                activity.handler.sendEmptyMessage(32781);
            }
        }
    }
}
