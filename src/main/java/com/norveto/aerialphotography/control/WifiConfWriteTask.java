/*
 * Runs on a worker thread started by writeWifiConfAsync and reports one Boolean. It is true only
 * when a session is available, the camera answers the file announcement with rval >= 0, and the
 * upload from path succeeds.
 */
package com.norveto.aerialphotography.control;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.ui.Constants;
import com.norveto.aerialphotography.bean.FileSendMsg;
import com.norveto.aerialphotography.bean.ReceiveMsg;

/**
 * Announces a CMD_PUT_FILE for the camera's wifi.conf, then calls sendFileCommit. path goes
 * both into the message and into sendFileCommit as its file path.
 */
class WifiConfWriteTask implements Runnable {
    private final ResultCallback callback;
    final CameraControl owner;
    private final String path;

    WifiConfWriteTask(CameraControl owner, String path, ResultCallback callback) {
        this.owner = owner;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = true;
        if (AeeApplication.getInstance().connectionState == -1000) {
            // When connectionState is -1000, a failed refresh leaves ok false and skips the
            // request entirely.
            ok = owner.refreshLinkState();
        }
        if (ok) {
            try {
                ReceiveMsg receiveMsg = CameraControl.getInstance().sendMessage(
                        new FileSendMsg(Constants.CMD_PUT_FILE, "/tmp/fuse_d/MISC/wifi.conf", null, 0, path)
                );
                // The && chain stops at the first failure, so the upload is attempted only after a
                // non-null reply with rval >= 0. An exception from either step gives false.
                ok = receiveMsg != null && receiveMsg.getRval() >= 0 && owner.sendFileCommit(path);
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
