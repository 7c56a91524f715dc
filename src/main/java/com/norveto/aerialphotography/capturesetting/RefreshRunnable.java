package com.norveto.aerialphotography.capturesetting;

class RefreshRunnable implements Runnable {

    final SendResultCallback setResultCallback;
    
    RefreshRunnable(SendResultCallback sendResultCallback) {
        setResultCallback = sendResultCallback;
    }
    
    @Override
    public void run() {
        // Reloads the option list from the intent so it no longer shows a setting the camera
        // rejected.
        setResultCallback.listener.activity.initFromIntent();
    }

}
