/*
 * Wraps a surface resize of one VitamioPlayerActivity as a Runnable that can be handed over and
 * run any number of times.
 */
package com.norveto.aerialphotography;

class BarsShownResizeTask implements Runnable {
    
    final VitamioPlayerActivity activity;
    
    BarsShownResizeTask(VitamioPlayerActivity nactivity) {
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
