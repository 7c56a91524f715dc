/*
 * Status check for the player screen that hands all of its UI work to the activity's handler. A
 * stale record controller gets a reset task instead of a refresh. Otherwise, while CameraControl
 * is connected, the battery level and record time are copied from currentSettings and a status
 * update is posted.
 */
package com.norveto.aerialphotography;

import java.util.Map;

import com.norveto.aerialphotography.control.CameraControl;

class StatusRefreshTask implements Runnable {
    
    final VitamioPlayerActivity activity;
    
    StatusRefreshTask(VitamioPlayerActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void run() {
        
        if (activity.recordController.isStale()) {
            activity.handler.post(new StatusFollowUpTask(this));
            
            return;
        }
        
        if (CameraControl.getInstance().isConnected()) {
            Map settings = AeeApplication.getInstance().currentSettings;
            
            // With no settings map or no connection, nothing is posted and the previous battery
            // and time values stay as they were.
            if (settings != null) {
                activity.batteryLevel = (String) settings.get("get_dv_bat");
                activity.recordTime = (String) settings.get("video_time");
                activity.handler.post(new PlayerStatusUpdateTask(this));
            }
        }
        
    }    
}
