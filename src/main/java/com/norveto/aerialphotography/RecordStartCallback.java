/*
 * Result callback for the start-recording command. A true result shows a fixed success toast,
 * false shows nothing, and a null result throws when it is unboxed.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class RecordStartCallback implements ResultCallback{
    
    final CmdListItemClickListener parent;
    
    RecordStartCallback(CmdListItemClickListener nparent){
        this.parent = nparent;
    }

    @Override
    public void onResult(Object o) {
        boolean res = (boolean) o;
        
        if(res){
            ToastUtils.showToast("开始录像成功！", true);
        }
    }
}
