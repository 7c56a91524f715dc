/*
 * Finishes the selected-files delete on the handler's thread. It trims the shared list to the
 * task's remaining copy, refreshes the grid, hides both progress displays and sends 32781.
 */
package com.norveto.aerialphotography.playback;

class DeleteFinishedRunnable implements Runnable {
    final DeleteSelectedFilesTask task;
    DeleteFinishedRunnable(DeleteSelectedFilesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // left is still null when the task returns before copying the list, and then the shared
        // list is left as it was.
        if (task.left != null) {
            RemoteFileManagerActivity.fileList.retainAll(task.left);
            task.activity.imageAdapter.notifyDataSetChanged();
        }
        task.activity.hideProgress();
        task.activity.progressDialog.hide();
        task.activity.handler.sendEmptyMessage(32781);
    }
}
