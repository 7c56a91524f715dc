/*
 * Runs on the handler's thread after a non-null clock sync reply and starts an asynchronous reload
 * of the camera settings.
 */
package com.norveto.aerialphotography.setting;

class ClockSyncRefreshTask implements Runnable {

    final ClockSyncCallback responseHandler;

    ClockSyncRefreshTask(ClockSyncCallback responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        responseHandler.menuListener.activity.loadSettingsAsync();
    }
}
