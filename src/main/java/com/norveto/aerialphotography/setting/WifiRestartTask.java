/*
 * After a successful Wi-Fi change, releases the camera connection and finishes the app's other
 * activities.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.control.CameraControl;

class WifiRestartTask implements Runnable {

    final WifiConfigResultCallback callback;

    WifiRestartTask(WifiConfigResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Runs on the handler's thread, 2080 ms after WifiConfigResultCallback scheduled it.
        CameraControl.getInstance().release();
        AeeApplication.getInstance().finishOtherActivities();
    }
}
