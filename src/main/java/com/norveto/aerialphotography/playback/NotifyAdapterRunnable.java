/*
 * Posted by CancelDownloadsTask so the download list adapter refreshes on the handler's thread
 * after the statuses change.
 */
package com.norveto.aerialphotography.playback;

class NotifyAdapterRunnable implements Runnable {
    final CancelDownloadsTask task;
    NotifyAdapterRunnable(CancelDownloadsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.adapter.notifyDataSetChanged();
    }
}
