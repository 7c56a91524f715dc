/*
 * Sends one bare command code on a worker thread and reports success as a Boolean. It reuses the
 * current session or opens one through refreshLinkState. The message is built from commandCode and
 * connectionState and sent once, with no resend, unlike sendMessage.
 */
package com.norveto.aerialphotography.control;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.ui.JsonUtils;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;

class CommandSendTask implements Runnable {
    private final ResultCallback callback;
    final CameraControl owner;
    private final int commandCode;

    CommandSendTask(CameraControl owner, int code, ResultCallback callback) {
        this.owner = owner;
        this.commandCode = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = false;
        // The || short-circuits, so refreshLinkState runs only while connectionState is -1000. If
        // it fails, nothing is sent and false is reported.
        if (AeeApplication.getInstance().connectionState != -1000 || owner.refreshLinkState()) {
            try {
                ReceiveMsg rec = (ReceiveMsg) JsonUtils.parseJson(
                        CameraControl.getInstance().sendRaw(
                                new SendMsg(commandCode, AeeApplication.getInstance().connectionState, null, null).toJson()
                        ),
                        ReceiveMsg.class
                );
                if (JsonUtils.isValidResponse(rec, commandCode)) {
                    ok = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
        }
        if (callback != null) {
            callback.onResult(Boolean.valueOf(ok));
        }
    }
}
