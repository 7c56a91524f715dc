package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.bean.FileAttr;

import java.util.Iterator;

class CancelDownloadsTask implements Runnable {
    final DownLoadFileManagerActivity activity;
    CancelDownloadsTask(DownLoadFileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Iterator fileList = activity.fileAttrs.iterator();

        while(fileList.hasNext()) {
            FileAttr fileAttr = (FileAttr)fileList.next();
            if (fileAttr.getHandler() != null) {
                fileAttr.getHandler().cancel();
                fileAttr.setDownLoadStatus(4);
            }
        }

        // The adapter is notified through the handler after all cancels.
        activity.handler.post(new NotifyAdapterRunnable(this));
    }
}
