/*
 * Finishes the download-list delete on the handler's thread. It hides the progress indicator and
 * then sends message 32781 to the activity's handler.
 */
package com.norveto.aerialphotography.playback;

class DeleteDoneRunnable implements Runnable {
    final DownloadDeleteTask task;
    DeleteDoneRunnable(DownloadDeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.hideProgress();
        task.activity.handler.sendEmptyMessage(32781);
    }
}
