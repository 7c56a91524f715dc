/*
 * Runs an update check on its own thread: the UpdateManager is created there and
 * checkUpdate(false) is called.
 */
package com.norveto.aerialphotography;

import android.os.Looper;

import com.norveto.aerialphotography.softwareupdate.UpdateManager;

class UpdateCheckTask implements Runnable {
    
    final MainActivity activity;
    
    UpdateCheckTask(MainActivity nactivity) {
        this.activity = nactivity;
    }

    @Override
    public void run() {
        // Throws if this thread already has a Looper, so each run needs a fresh thread. The loop
        // call that follows blocks this thread until its Looper quits.
        Looper.prepare();
        activity.updateManager = new UpdateManager(activity);
        activity.updateManager.checkUpdate(false);
        Looper.loop();        
    }    
}
