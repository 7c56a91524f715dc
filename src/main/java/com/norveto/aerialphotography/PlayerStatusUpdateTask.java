/*
 * Posted to the player's handler after StatusRefreshTask stores battery and record time. It
 * refreshes the camera status and status bar, then clears isActive.
 */
package com.norveto.aerialphotography;

class PlayerStatusUpdateTask implements Runnable {
    
    final StatusRefreshTask parent;
    
    PlayerStatusUpdateTask(StatusRefreshTask nparent) {
        this.parent = nparent;
    }
    
    @Override
    public void run() {
        parent.activity.recordController.refreshCameraStatus(parent.activity.isActive);
        parent.activity.updateStatusBar();
        parent.activity.isActive = false;
    }
}
