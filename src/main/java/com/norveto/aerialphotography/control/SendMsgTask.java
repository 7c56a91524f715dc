/*
 * Runs sendMessage's logic on a worker thread. It hands the callback the ReceiveMsg, or null when
 * no session can be opened or the first exchange throws.
 */
package com.norveto.aerialphotography.control;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.ui.JsonUtils;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;

class SendMsgTask implements Runnable {
    private final ResultCallback callback;
    final CameraControl owner;
    private final SendMsg msg;

    SendMsgTask(CameraControl owner, SendMsg msg, ResultCallback callback) {
        this.owner = owner;
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public void run() {
        ReceiveMsg response = null;
        if (AeeApplication.getInstance().connectionState != -1000 || owner.refreshLinkState()) {
            try {
                response = (ReceiveMsg) JsonUtils.parseJson(CameraControl.getInstance().sendRaw(msg.toJson()), ReceiveMsg.class);
                // Resends once when the first reply is not valid for msg's id. The second parse is
                // passed on unchecked, and if it throws, the first reply is kept.
                if (!JsonUtils.isValidResponse(response, msg.getMsg_id())) {
                    response = (ReceiveMsg) JsonUtils.parseJson(CameraControl.getInstance().sendRaw(msg.toJson()), ReceiveMsg.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onResult(response);
        }
    }
}
