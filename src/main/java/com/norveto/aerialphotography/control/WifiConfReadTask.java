/*
 * Runs on a worker thread started by readWifiConfAsync and reports one Boolean. It is true only if
 * a session exists or can be opened, the camera answers the file request with rval >= 0, and the
 * download into path succeeds.
 */
package com.norveto.aerialphotography.control;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.bean.FileReceiveMsg;
import com.norveto.aerialphotography.bean.ReceiveMsg;

/**
 * Requests the camera's wifi.conf through CMD_GET_FILE via sendMessage, then calls sendFileContent
 * with path.
 */
class WifiConfReadTask implements Runnable {
    private final ResultCallback callback;
    final CameraControl owner;
    private final String path;

    WifiConfReadTask(CameraControl owner, String path, ResultCallback callback) {
        this.owner = owner;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = true;
        if (AeeApplication.getInstance().connectionState == -1000) {
            // A failed refresh leaves ok false, so no request is sent and false is reported.
            ok = owner.refreshLinkState();
        }
        if (ok) {
            try {
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(
                        new FileReceiveMsg(Constants.CMD_GET_FILE, "/tmp/fuse_d/MISC/wifi.conf", null, 0)
                );
                // The || chain stops at the first failure, so sendFileContent runs only after a
                // non-null reply with rval >= 0. A thrown exception also gives false.
                if (receiveMsg == null || receiveMsg.getRval() < 0 || !owner.sendFileContent(path)) {
                    ok = false;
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
