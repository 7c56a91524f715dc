/*
 * Posted by StatusRefreshTask when the record controller is stale. It resets the controller and,
 * only if isActive is set, refreshes the camera status and clears isActive.
 */
package com.norveto.aerialphotography;

class StatusFollowUpTask implements Runnable {
    
    final StatusRefreshTask parent;
    
    StatusFollowUpTask(StatusRefreshTask nparent) {
        this.parent = nparent;
    }
    
    @Override
    public void run() {
        parent.activity.recordController.reset();
        
        if (parent.activity.isActive) {
            parent.activity.recordController.refreshCameraStatus(parent.activity.isActive);
            parent.activity.isActive = false;
        }        
    }
}
