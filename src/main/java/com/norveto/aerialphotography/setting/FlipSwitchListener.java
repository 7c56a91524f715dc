/*
 * Turns a toggle of the image-flip switch into an asynchronous camera settings command and hands
 * the reply to FlipSendCallback. The requested state travels with the callback, so a failed
 * command can put the switch back.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.widget.SlipButtonItem;
import com.norveto.aerialphotography.widget.ToggleListener;

class FlipSwitchListener implements ToggleListener
{
    final CameraSettingActivity activity;
    private final SlipButtonItem switchItem;

    FlipSwitchListener(CameraSettingActivity activity, SlipButtonItem switchItem)
    {
        this.activity = activity;
        this.switchItem = switchItem;
    }

    @Override
    public void onToggled(boolean on)
    {
        // Both branches share the label, command type, key and trailing number; only the value
        // string differs between on and off.
        SendMsg sendMsg = null;
        if (on)
        {
            sendMsg = new SendMsg("图像180°翻转", Constants.CMD_SET_SETTING, "video_flip_rotate_on_",
                    "video_flip_rotate",
                    19);
        }
        else
        {
            sendMsg = new SendMsg("图像180°翻转", Constants.CMD_SET_SETTING, "video_flip_rotate_off",
                    "video_flip_rotate",
                    19);
        }

        // Returns before the camera answers, and the outcome is reported only through the
        // callback.
        CameraControl.getInstance().sendMessageAsync(
                new FlipSendCallback(this, switchItem, on),
                sendMsg);
    }
}
