/*
 * Turns the video stamp switch into a camera setting command sent asynchronously.
 * VideoStampResultCallback handles the reply.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.widget.SlipButtonItem;
import com.norveto.aerialphotography.widget.ToggleListener;

class VideoStampToggleListener implements ToggleListener {

    final CameraSettingActivity activity;
    private final SlipButtonItem slipButton;

    VideoStampToggleListener(CameraSettingActivity activity, final SlipButtonItem slipButton) {
        this.activity = activity;
        this.slipButton = slipButton;
    }

    @Override
    public void onToggled(boolean checked) {
        // Both messages share the command, the key "video_stamp" and the number 19. On sends
        // "date/time", and off sends "off".
        SendMsg msg = null;
        if (checked) {
            msg = new SendMsg("\u753b\u9762\u663e\u793a\u65f6\u95f4", Constants.CMD_SET_SETTING,
                    "date/time", "video_stamp",
                    19);
        } else {
            msg = new SendMsg("\u753b\u9762\u663e\u793a\u65f6\u95f4", Constants.CMD_SET_SETTING,
                    "off", "video_stamp",
                    19);
        }
        // Passing the switch and the requested state lets a failed reply flip the switch back.
        CameraControl.getInstance().sendMessageAsync(
                new VideoStampResultCallback(this, slipButton, checked), msg);
    }

}
