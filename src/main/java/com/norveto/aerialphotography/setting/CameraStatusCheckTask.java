/*
 * Refreshes camera settings. It asks CameraControl to load them from the camera and, only if that
 * returns true, copies them into the activity.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.control.CameraControl;

class CameraStatusCheckTask implements Runnable {

    final CameraSettingActivity activity;

    CameraStatusCheckTask(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (CameraControl.getInstance().loadSettings()) {
            activity.loadSettings();
        }

        // Posted whether or not loading succeeded, so the tables are rebuilt on the handler's
        // thread with either new or existing values.
        activity.handler.post(new CameraStatusRefreshTask(this));
    }
}
