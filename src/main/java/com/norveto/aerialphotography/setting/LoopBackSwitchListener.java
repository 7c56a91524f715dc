/*
 * Turns a toggle of the loop-overwrite switch into an asynchronous camera settings command and
 * hands the reply to LoopBackSendCallback. The requested state travels with the callback, so a
 * failed command can put the switch back.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.widget.SlipButtonItem;
import com.norveto.aerialphotography.widget.ToggleListener;

class LoopBackSwitchListener implements ToggleListener
{
    final CameraSettingActivity activity;
    private final SlipButtonItem switchItem;

    LoopBackSwitchListener(CameraSettingActivity activity, SlipButtonItem switchItem)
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
            sendMsg = new SendMsg("录影内容循环覆盖", Constants.CMD_SET_SETTING, "setup_loop_back_on_",
                    "video_loop_back", 19);
        }
        else
        {
            sendMsg = new SendMsg("录影内容循环覆盖", Constants.CMD_SET_SETTING, "setup_loop_back_off",
                    "video_loop_back", 19);
        }

        // Returns before the camera answers, and the outcome is reported only through the
        // callback.
        CameraControl.getInstance().sendMessageAsync(
                new LoopBackSendCallback(this, switchItem, on), sendMsg);
    }
}
