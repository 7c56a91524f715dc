/*
 * Opens the TCP link for a BinaryCameraSocket and resets shared state: the static stream fields,
 * the instance's running, recording, status and timing fields, and the connection flags on
 * AeeApplication. disconnect runs first, so any previous socket is dropped before a new one opens.
 * On success the receive loop starts, and polling starts last. On a failure, socketConnected and
 * updateTime are cleared instead. Either way, the run ends with notifyConnectionChanged.
 */
package com.norveto.aerialphotography.control;

import com.norveto.aerialphotography.AeeApplication;

import java.net.InetSocketAddress;
import java.net.Socket;

class BinaryConnectTask implements Runnable {

    final BinaryCameraSocket cameraSocket;

    BinaryConnectTask(BinaryCameraSocket binaryCameraSocket) {
        this.cameraSocket = binaryCameraSocket;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Drops any previous socket first, then sets running so the heartbeat loop can run.
        this.cameraSocket.disconnect();
        this.cameraSocket.running = true;
        try {
            this.cameraSocket.socket = new Socket();
            // Waits at most 5000 ms. A failure here or later lands in the catch, which clears
            // socketConnected.
            this.cameraSocket.socket.connect(new InetSocketAddress(BinaryCameraSocket.deviceIp, BinaryCameraSocket.devicePort), 5000);
            // The streams are static fields, so every BinaryCameraSocket shares them;
            // startReceiveLoop runs only after both are set.
            BinaryCameraSocket.inputStream = this.cameraSocket.socket.getInputStream();
            BinaryCameraSocket.outputStream = this.cameraSocket.socket.getOutputStream();
            this.cameraSocket.startReceiveLoop();
            AeeApplication.getInstance().socketConnected = true;
            AeeApplication.getInstance().startTime = System.currentTimeMillis();
            AeeApplication.getInstance().connectionTimedOut = false;
            this.cameraSocket.lastSendTime = System.currentTimeMillis();
            // Zero makes the first heartbeat check pass at once, since now minus 0 is always at
            // least 3000.
            this.cameraSocket.lastActivity = 0L;
            // Only a session that was recording before the reconnect is stopped.
            if (AeeApplication.getInstance().recording) {
                this.cameraSocket.recording = true;
                Thread.sleep(100L);
                this.cameraSocket.stopSession();
            } else {
                this.cameraSocket.recording = false;
            }
            this.cameraSocket.status = 0;
            this.cameraSocket.updateTime = 0L;
            this.cameraSocket.startPolling();
        } catch (AssertionError | Exception e) {
            AeeApplication.getInstance().socketConnected = false;
            this.cameraSocket.updateTime = 0L;
        }
        // Runs after both a successful and a failed connect.
        this.cameraSocket.notifyConnectionChanged();
    }
}
