package com.norveto.aerialphotography.playback;

class DeleteFinishedRunnable implements Runnable {
    final DeleteSelectedFilesTask task;
    DeleteFinishedRunnable(DeleteSelectedFilesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.postRefreshAction();
        task.activity.progressDialog.hide();
        task.activity.handler.sendEmptyMessage(32781);
    }
}
