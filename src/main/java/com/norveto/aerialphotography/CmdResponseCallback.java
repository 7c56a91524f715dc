/*
 * Result callback for messages sent from list positions 6 to 40 that toasts the camera's reply as
 * its toString text. A null reply shows nothing, and a result of another type fails the ReceiveMsg
 * cast.
 */
package com.norveto.aerialphotography;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class CmdResponseCallback implements ResultCallback {
    
    final CmdListItemClickListener parent;
    
    CmdResponseCallback(CmdListItemClickListener nparent){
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
