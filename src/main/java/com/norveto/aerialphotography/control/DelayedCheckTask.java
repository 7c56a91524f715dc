/*
 * Runnable posted by HeartbeatTask six seconds after a lost or timed-out connection, restarting
 * the socket's polling.
 */
package com.norveto.aerialphotography.control;

class DelayedCheckTask implements Runnable {

    final HeartbeatTask heartbeatTask;

    DelayedCheckTask(HeartbeatTask heartbeatTask) {
        this.heartbeatTask = heartbeatTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.heartbeatTask.cameraSocket.startPolling();
    }
}
