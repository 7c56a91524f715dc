/*
 * Rebuilds the camera settings tables on the handler's thread once CameraStatusCheckTask has
 * finished loading.
 */
package com.norveto.aerialphotography.setting;

class CameraStatusRefreshTask implements Runnable {

    final CameraStatusCheckTask task;

    CameraStatusRefreshTask(CameraStatusCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.initTables();
    }
}
