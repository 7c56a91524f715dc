package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;

class RestoreDefaultsSuccessCallback implements ResultCallback
{
    final RestoreDefaultsClickListener owner;

    RestoreDefaultsSuccessCallback(RestoreDefaultsClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(Object obj)
    {
        ReceiveMsg receiveMsg = (ReceiveMsg)obj;
        owner.activity.hideProgress();
        owner.activity.handler.sendEmptyMessageDelayed(32794, 500 * 5);
    }
}
