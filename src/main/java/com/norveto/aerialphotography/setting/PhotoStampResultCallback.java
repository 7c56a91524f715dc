/*
 * Handles the camera's reply after a switch item was toggled. A reply with rval zero or more shows
 * the success toast. A missing or negative reply shows the failure toast and posts a task that
 * sets the switch opposite to checked.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;
import com.norveto.aerialphotography.widget.SlipButtonItem;

class PhotoStampResultCallback implements ResultCallback
{
    final PhotoStampToggleListener owner;
    private final SlipButtonItem switchItem;
    private final boolean checked;

    PhotoStampResultCallback(PhotoStampToggleListener owner, SlipButtonItem switchItem, boolean checked)
    {
        this.owner = owner;
        this.switchItem = switchItem;
        this.checked = checked;
    }

    @Override
    public void onResult(Object obj)
    {

        ReceiveMsg receiveMsg = (ReceiveMsg)obj;
        if (receiveMsg != null && receiveMsg.getRval() >= 0)
        {
            ToastUtils.showToast(owner.activity.successText, true);
        }
        else
        {
            ToastUtils.showToast(owner.activity.failedText, true);
            // Posted to the activity's handler instead of being run here, so the switch changes on
            // that handler's thread.
            owner.activity.handler.post(new PhotoStampRevertTask(this, switchItem, checked));
        }
    }
}
