/*
 * Handles the camera's file-listing reply for the playback screen. It parses the listing into
 * FileAttr entries, replaces the shared static remote file list with them and clears the
 * application's file-list-loading flag. A null reply or a missing listing leaves both the list and
 * that flag unchanged. The activity's own loading flag is cleared in every case.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.FileAttr;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.Analytics;

import java.util.List;

class FileListResponseHandler implements ResultCallback {
    final PlayBackActivity activity;
    FileListResponseHandler(PlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        Analytics.logEvent("20160122", "20160122-------->2-2-1");
        ReceiveMsg msg = (ReceiveMsg)result;
        if (msg != null) {
            Analytics.logEvent("20160122", "20160122-----files=" + msg.toString());
            Object listObj = msg.getListing();
            if (listObj != null) {
                List fileAttrs = FileAttr.getFileAttr(listObj);
                PlayBackActivity.remoteFileList.clear();
                PlayBackActivity.remoteFileList.addAll(fileAttrs);
                AeeApplication.getInstance().fileListLoading = false;

                try {
                    // The 200 ms sleep runs on whichever thread delivers the reply, and it delays
                    // the clearing of activity.loading.
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Analytics.logEvent("test", "20160122-----------getfile size=" + fileAttrs.size());
            }
        }

        activity.loading = false;
    }
}
