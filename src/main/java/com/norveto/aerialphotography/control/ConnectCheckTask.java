/*
 * Forces a fresh session request through refreshLinkState on a worker thread, even when a token
 * already exists, and reports the outcome as a Boolean.
 */
package com.norveto.aerialphotography.control;

class ConnectCheckTask implements Runnable {
    private final ResultCallback callback;
    final CameraControl owner;

    ConnectCheckTask(CameraControl owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = owner.refreshLinkState();
        if (callback != null) {
            callback.onResult(Boolean.valueOf(ok));
        }
    }
}
