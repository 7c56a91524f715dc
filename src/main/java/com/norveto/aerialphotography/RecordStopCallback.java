/*
 * Result callback for the stop-recording command. A true result shows a fixed success toast, false
 * shows nothing, and a null result throws when it is unboxed.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class RecordStopCallback implements ResultCallback {
    
    final CmdListItemClickListener parent;
    
    RecordStopCallback(CmdListItemClickListener nparent){
        this.parent = nparent;
    }

    @Override
    public void onResult(Object o) {
        boolean res = (boolean) o;
        
        if(res){
            ToastUtils.showToast("停止录像成功！", true);
        }
    }
}
