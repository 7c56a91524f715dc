/*
 * Result callback for the stop-session command sent from list position 1. A true result shows a
 * fixed success toast, false shows nothing, and null throws on unboxing.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class SessionStopCallback implements ResultCallback {
   
   final CmdListItemClickListener parent;
    
    SessionStopCallback(CmdListItemClickListener nparent){
        this.parent = nparent;
    }

    @Override
    public void onResult(Object o) {
        boolean res = (boolean) o;
        
        if(res){
            ToastUtils.showToast("session 停止成功！", true);
        }
    }
    
}
