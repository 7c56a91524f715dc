/*
 * Cancels the download of each entry in the download activity's list that still holds a handler
 * and sets that entry's status to 4. It then posts NotifyAdapterRunnable so the list adapter
 * refreshes on the handler's thread.
 */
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
        Iterator iterator = activity.fileAttrs.iterator();

        while(iterator.hasNext()) {
            FileAttr fileAttr = (FileAttr)iterator.next();
            if (fileAttr.getHandler() != null) {
                fileAttr.getHandler().cancel();
                // Only entries that had a handler get status 4, and the handler itself is not
                // cleared here.
                fileAttr.setDownLoadStatus(4);
            }
        }

        activity.handler.post(new NotifyAdapterRunnable(this));
    }
}
