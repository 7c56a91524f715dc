/*
 * Holds a VitamioPlayerActivity so a resize of its surface can be passed wherever a Runnable is
 * taken, then run later.
 */
package com.norveto.aerialphotography;

class BarsHiddenResizeTask implements Runnable {
    
    final VitamioPlayerActivity activity;    
    
    BarsHiddenResizeTask(VitamioPlayerActivity nactivity) {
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
