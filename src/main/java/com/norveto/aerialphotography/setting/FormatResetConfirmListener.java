/*
 * Handles the buttons of the settings screen's confirm dialog for two dialogs. Type 0 sends
 * Constants.CMD_FORMAT, and any other type sets the set_default setting. Only the OK button shows
 * the progress and sends the command, choosing the message format by the application's
 * alternateProtocol flag. The reply goes to AlternateFormatCallback, FormatResponseCallback or
 * RestoreResultCallback, each given this listener so it can reach the activity.
 */
package com.norveto.aerialphotography.setting;

import android.view.View;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.ui.Constants;

class FormatResetConfirmListener implements View.OnClickListener
{
    final CameraSettingActivity activity;
    private final int dialogType;

    FormatResetConfirmListener(CameraSettingActivity activity, int dialogType)
    {
        this.activity = activity;
        this.dialogType = dialogType;
    }

    @Override
    public void onClick(View view)
    {
        // The dialog is cancelled before the button is checked, so any other button just closes
        // it.
        activity.confirmDialog.cancel();
        switch (view.getId())
        {
            case R.id.dialog_button_ok:
                activity.showProgress();
                if (dialogType == 0)
                {
                    if (AeeApplication.getInstance().alternateProtocol)
                    {
                        SendMsg formatMsg = new SendMsg(Constants.CMD_FORMAT, "c", null);
                        CameraControl.getInstance().sendMessageAsync(
                                new AlternateFormatCallback(this), formatMsg);
                    }
                    else
                    {
                        CameraControl.getInstance().sendCodeAsync(
                                new FormatResponseCallback(this), Constants.CMD_FORMAT);
                    }
                }
                else
                {
                    String value = AeeApplication.getInstance().alternateProtocol ? "on"
                            : "set_default_yes";
                    // The value differs by protocol: "on" under the alternate protocol,
                    // "set_default_yes" otherwise.
                    SendMsg msg = new SendMsg("恢复出厂设置 ", Constants.CMD_SET_SETTING, value, "set_default",
                            21);
                    CameraControl.getInstance().sendMessageAsync(
                            new RestoreResultCallback(this), msg);
                }
                break;
            default:
                break;
        }
    }
}
