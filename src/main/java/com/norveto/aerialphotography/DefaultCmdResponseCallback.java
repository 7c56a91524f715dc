/*
 * Result callback for the fallback message sent when the tapped list position is outside 0 to 40.
 * It toasts the reply's text and stays silent when the reply is null.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class DefaultCmdResponseCallback implements ResultCallback {
    
    final CmdListItemClickListener parent;
    
    DefaultCmdResponseCallback(CmdListItemClickListener nparent){
        this.parent = nparent;
    }

    @Override
    public void onResult(Object o) {
        ReceiveMsg msg = (ReceiveMsg) o;
        
        if(msg != null){
            ToastUtils.showToast(msg.toString(), true);
        }        
    }   
}
