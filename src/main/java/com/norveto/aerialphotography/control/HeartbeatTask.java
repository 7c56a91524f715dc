package com.norveto.aerialphotography.control;

import android.os.Handler;
import android.os.Looper;

import com.norveto.aerialphotography.AeeApplication;

/**
 * Polls every 2 s while the socket's running flag is set; on loss of connection or a timeout it
 * may reconnect, then parks this thread on a looper until polling restarts 6 s later.
 */
class HeartbeatTask implements Runnable {

    final BinaryCameraSocket cameraSocket;

    HeartbeatTask(BinaryCameraSocket binaryCameraSocket) {
        this.cameraSocket = binaryCameraSocket;
    }

    @Override // java.lang.Runnable
    public void run() {
        while (this.cameraSocket.running) {
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            this.cameraSocket.updateTime++;
            // BinaryConnectTask sets lastActivity to 0, so the first pass after a connect always sends
            // a heartbeat. After that, heartbeats go out at most every 3 s.
            if (System.currentTimeMillis() - this.cameraSocket.lastActivity >= 3000L) {
                this.cameraSocket.lastActivity = System.currentTimeMillis();
                try {
                    if (AeeApplication.getInstance().socketConnected) {
                        CameraControl.linkManager.sendInitCommand();
                    }
                } catch (Exception e) {
                }
            }
            // Resetting startTime raises the timeout flag at most once per timeout period.
            if (System.currentTimeMillis() - AeeApplication.getInstance().startTime > this.cameraSocket.timeout) {
                AeeApplication.getInstance().connectionTimedOut = true;
                AeeApplication.getInstance().startTime = System.currentTimeMillis();
            }
            // A transfer in progress skips all disconnect handling for this pass.
            if (this.cameraSocket.transferring) {
                continue;
            }
            this.cameraSocket.notifyConnectionChanged();
            if (AeeApplication.getInstance().socketConnected && !AeeApplication.getInstance().connectionTimedOut) {
                continue;
            }
            if (AeeApplication.getInstance().recording) {
                this.cameraSocket.connect();
            }
            // Restart polling after a delay; the looper keeps this thread busy until it quits
            // right after that restart is posted.
            Looper.prepare();
            new Handler().postDelayed(new DelayedCheckTask(this), 6000L);
            new Handler().postDelayed(Looper.myLooper()::quitSafely, 6000L);
            Looper.loop();
            // Reached only after the looper quits; DelayedCheckTask restarts polling.
            break;
        }
    }
}
