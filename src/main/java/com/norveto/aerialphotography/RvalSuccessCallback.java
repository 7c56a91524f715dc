package com.norveto.aerialphotography;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class RvalSuccessCallback implements ResultCallback {
    
    final VideoPlayerActivity activity;
    
    RvalSuccessCallback(VideoPlayerActivity nactivity) {
        this.activity = nactivity;
    }    

    @Override
    public void onResult(Object o) {
        
        ReceiveMsg msg = (ReceiveMsg) o;
        
        // Any rval of 0 or more counts as success. A null or negative reply leaves
        // cameraReady as it was and never sets it false.
        if (msg != null && msg.getRval() >= 0) {
            AeeApplication.getInstance().cameraReady = true;
        }        
 
    }
}
