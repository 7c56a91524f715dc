package com.norveto.aerialphotography;

class PlayerRetryTask implements Runnable {
    
    final VitamioPlayerActivity activity;
    
    PlayerRetryTask(VitamioPlayerActivity nactivity) {
        this.activity = nactivity;
    }
    
    /**
     * Runs adjustSurfaceSize on the held activity each time it executes.
     */
    @Override
    public void run() {
        activity.adjustSurfaceSize();
    }
}
