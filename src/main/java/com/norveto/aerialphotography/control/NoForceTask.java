/*
 * Sends CMD_RESET_PREVIEW with the current connectionState and "none_force" on a worker thread. It
 * reports, as a Boolean, whether the reply is valid for that command.
 */
package com.norveto.aerialphotography.control;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.JsonUtils;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;

class NoForceTask implements Runnable {
    private final ResultCallback callback;
    final CameraControl owner;

    NoForceTask(CameraControl owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            // Unlike CommandSendTask, this never calls refreshLinkState, so with no session it
            // sends -1000 as connectionState. There is a single attempt, and any exception is
            // reported as false.
            ReceiveMsg rec = (ReceiveMsg) JsonUtils.parseJson(
                    CameraControl.getInstance().sendRaw(
                            new SendMsg(Constants.CMD_RESET_PREVIEW, AeeApplication.getInstance().connectionState, "none_force", null).toJson()
                    ),
                    ReceiveMsg.class
            );
            if (JsonUtils.isValidResponse(rec, Constants.CMD_RESET_PREVIEW)) {
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        if (callback != null) {
            callback.onResult(Boolean.valueOf(ok));
        }
    }
}
