package com.norveto.aerialphotography;

class PlayerRefreshTask implements Runnable {
    
    final VitamioPlayerActivity activity;    
    
    PlayerRefreshTask(VitamioPlayerActivity nactivity) {
        this.activity = nactivity;
    }
    
    /**
     * Wraps adjustSurfaceSize so it can run as a Runnable.
     */
    @Override
    public void run() {
        activity.adjustSurfaceSize();
    }
}
