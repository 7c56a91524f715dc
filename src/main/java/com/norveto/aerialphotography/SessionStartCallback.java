/*
 * Result callback for the connection check made from list position 0. A true result shows a fixed
 * toast about the session starting, false shows nothing, and null throws on unboxing.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class SessionStartCallback implements ResultCallback {
    
    final CmdListItemClickListener parent;
    
    SessionStartCallback(CmdListItemClickListener nparent) {
        this.parent = nparent;
    }

    @Override
    public void onResult(Object o) {
        boolean res = (boolean) o;

        if (res) {
            ToastUtils.showToast("session 开始成功！", true);
        }        
    }
    
}
