/*
 * Result callback for the command that stops continuous shooting. A true result shows a fixed
 * success toast, false shows nothing, and a null result throws when it is unboxed.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class ContinuousShootStopCallback implements ResultCallback {
    
    final CmdListItemClickListener parent;
    
    ContinuousShootStopCallback(CmdListItemClickListener nparent){
        this.parent = nparent;
    }

    @Override
    public void onResult(Object o) {
        boolean res = (boolean) o;
        
        if(res){
            ToastUtils.showToast("session 停止连续拍照成功！", true);
        }
    }    
}
