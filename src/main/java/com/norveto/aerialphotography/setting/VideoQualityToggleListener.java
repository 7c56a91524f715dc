/*
 * Turns the video quality switch into a camera setting command sent asynchronously.
 * VideoQualityResultCallback shows the success toast or reverts the switch.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.widget.SlipButtonItem;
import com.norveto.aerialphotography.widget.ToggleListener;

class VideoQualityToggleListener implements ToggleListener {

    final CameraSettingActivity activity;
    private final SlipButtonItem slipButton;

    VideoQualityToggleListener(CameraSettingActivity activity, final SlipButtonItem slipButton) {
        this.activity = activity;
        this.slipButton = slipButton;
    }

    @Override
    public void onToggled(boolean checked) {
        // Both messages use the same command, the key "video_quality" and the number 19. On sends
        // "S.Fine", and off sends "Normal".
        SendMsg msg = null;
        if (checked) {
            msg = new SendMsg("\u8bbe\u7f6e\u6bd4\u7279\u7387", Constants.CMD_SET_SETTING,
                    "S.Fine", "video_quality",
                    19);
        } else {
            msg = new SendMsg("\u8bbe\u7f6e\u6bd4\u7279\u7387", Constants.CMD_SET_SETTING,
                    "Normal", "video_quality",
                    19);
        }
        // The switch and requested state go with the callback, so a failed reply can restore the
        // switch to !checked.
        CameraControl.getInstance().sendMessageAsync(
                new VideoQualityResultCallback(this, slipButton, checked), msg);
    }
}
