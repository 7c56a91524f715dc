/*
 * Runs on the activity's handler after the camera rejects a setting, and reloads the settings
 * screen by calling initFromIntent.
 */
package com.norveto.aerialphotography.capturesetting;

class RefreshRunnable implements Runnable {

    final SendResultCallback callback;
    
    RefreshRunnable(SendResultCallback sendResultCallback) {
        callback = sendResultCallback;
    }
    
    @Override
    public void run() {
        callback.listener.activity.initFromIntent();
    }

}
