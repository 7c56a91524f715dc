/*
 * Detaches every entry in the download activity's list from its view holder and its download
 * handler, sets each entry's status to 4 and cancels any handler it found. Unlike the cancel task,
 * it posts no adapter refresh.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.bean.FileAttr;
import com.lidroid.xutils.http.HttpHandler;

import java.util.Iterator;

class ClearDownloadStateTask implements Runnable {
    final DownLoadFileManagerActivity activity;
    ClearDownloadStateTask(DownLoadFileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Iterator iterator = activity.fileAttrs.iterator();

        while (iterator.hasNext()) {
            FileAttr fileAttr = (FileAttr)iterator.next();
            // The handler is read before the field is nulled, so it can still be cancelled after
            // the entry lets go of it.
            HttpHandler handler = fileAttr.getHandler();
            fileAttr.setItemHolder(null);
            fileAttr.setHandler(null);
            fileAttr.setDownLoadStatus(4);
            if (handler != null) {
                handler.cancel();
            }
        }

    }
}
