/*
 * Sends CMD_PING with the current connectionState on a worker thread and reports, as a Boolean,
 * whether the reply is valid for CMD_PING.
 */
package com.norveto.aerialphotography.control;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.ui.JsonUtils;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;

class PingTask implements Runnable {
    private final ResultCallback callback;
    final CameraControl owner;

    PingTask(CameraControl owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            // There is no session refresh and no retry. If connectionState is still -1000, that
            // value is sent, and a failed or mismatched reply is reported as false at once.
            ReceiveMsg rec = (ReceiveMsg) JsonUtils.parseJson(
                    CameraControl.getInstance().sendRaw(
                            new SendMsg(Constants.CMD_PING, AeeApplication.getInstance().connectionState, null, null).toJson()
                    ),
                    ReceiveMsg.class
            );
            if (JsonUtils.isValidResponse(rec, Constants.CMD_PING)) {
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        // A null callback is allowed, and the ping still runs.
        if (callback != null) {
            callback.onResult(Boolean.valueOf(ok));
        }
    }
}
