/*
 * Handles the camera's reply to a restore request. On failure it reports the code, reloads the
 * settings and hides the progress indicator. On success it tears down the camera connection,
 * resets the application's connection and stream state, and closes the other activities.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.control.CameraControl;
import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.ToastUtils;

class RestoreResultCallback implements ResultCallback
{
    final FormatResetConfirmListener owner;

    RestoreResultCallback(FormatResetConfirmListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(Object obj)
    {
        ReceiveMsg msg = (ReceiveMsg)obj;
        if (msg == null || msg.getRval() < 0)
        {
            // The code is appended only when a reply exists; for example, rval -3 gives the failed
            // text followed by ":-3".
            ToastUtils.showToast(
                    owner.activity.getResources().getString(R.string.failed)
                            + (msg != null ? ":" + msg.getRval() : ""),
                    true);
            owner.activity.handler.post(new ReinitTask(this));
            owner.activity.hideProgress();
            return;
        }
        owner.activity.ensureDirectory();
        AeeApplication.getInstance().cameraRestarted = true;
        ToastUtils.showToastResId(R.string.success, true);

        CameraControl.getInstance().release();
        AeeApplication.getInstance().connected = false;

        AeeApplication.getInstance().sessionStarted = false;
        try
        {
            // Blocks whichever thread delivers this result for two seconds before the remaining
            // flags are reset; an interrupt is only logged.
            Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        AeeApplication.getInstance().enableNotify = true;

        AeeApplication.getInstance().connected = false;
        // Stream output and dual-stream settings are reset to fixed values.
        AeeApplication.getInstance().streamOutType = "none";
        AeeApplication.getInstance().dualStreams = "off";

        // The other activities close while this one stays, and its progress indicator is then
        // hidden.
        AeeApplication.getInstance().finishOtherActivities();
        owner.activity.hideProgress();

    }
}
