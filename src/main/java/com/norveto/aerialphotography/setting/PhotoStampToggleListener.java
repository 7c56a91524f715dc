/*
 * Turns the photo stamp switch into a camera setting command, sent asynchronously.
 * PhotoStampResultCallback receives the reply together with the switch and the requested state.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.widget.SlipButtonItem;

class PhotoStampToggleListener implements com.norveto.aerialphotography.widget.ToggleListener {

    final CameraSettingActivity activity;

    private final SlipButtonItem slipButton;

    PhotoStampToggleListener(CameraSettingActivity activity, final SlipButtonItem slipButton) {
        this.activity = activity;
        this.slipButton = slipButton;
    }

    @Override
    public void onToggled(boolean checked) {
        // Both messages share the same command, the key "photo_stamp" and the number 19. Only the
        // value differs: "photo_stamp_bot" when turned on and "photo_stamp_off" when turned off.
        SendMsg msg = null;
        if (checked) {
            msg = new SendMsg("\u753b\u9762\u663e\u793a\u65f6\u95f4", Constants.CMD_SET_SETTING,
                    "photo_stamp_bot", "photo_stamp",
                    19);
        } else {
            msg = new SendMsg("\u753b\u9762\u663e\u793a\u65f6\u95f4", Constants.CMD_SET_SETTING,
                    "photo_stamp_off", "photo_stamp",
                    19);
        }
        // The reply arrives later, so the switch and the requested state travel with the callback
        // rather than being read back from here.
        CameraControl.getInstance().sendMessageAsync(
                new PhotoStampResultCallback(this, slipButton, checked), msg);
    }
}
