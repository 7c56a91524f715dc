package com.norveto.aerialphotography.capturesetting;

import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class SendResultCallback implements ResultCallback {

    final SelectItemListener listener;
    
    SendResultCallback(SelectItemListener selectItemListener) {
        listener = selectItemListener;
    }
    
    /**
     * A null reply is ignored. An rval of zero or more counts as success and sets valueAccepted, which
     * SelectItemListener reads. A negative rval shows the code and posts RefreshRunnable on the
     * activity handler.
     */
    @Override
    public void onResult(Object result) {
        ReceiveMsg receiveMsg = (ReceiveMsg) result;
        if (receiveMsg != null) {
            if (receiveMsg.getRval() >= 0) {
                ToastUtils.showToastResId(R.string.success, true);
                listener.activity.setValueAccepted(true);
            } else {
                ToastUtils.showToast(listener.activity.getResources().getString(R.string.failed) + ":"
                        + receiveMsg.getRval(), true);
                //刷新
                listener.activity.handler.post(new RefreshRunnable(this));
            }
        }
    }
    
}
