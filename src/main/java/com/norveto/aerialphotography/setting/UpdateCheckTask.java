package com.norveto.aerialphotography.setting;

import android.os.Looper;

import com.norveto.aerialphotography.softwareupdate.UpdateManager;

class UpdateCheckTask implements Runnable {

    final SettingUpdateMenuListener listener;

    UpdateCheckTask(SettingUpdateMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // prepare() gives this worker thread a Looper, so UpdateManager can be built here. loop()
        // then serves the update dialog that the check may show on this thread, until "later"
        // quits it; with none shown the looper is quit first, so loop() returns and the thread ends.
        Looper.prepare();
        this.listener.activity.updateManager = new UpdateManager(this.listener.activity);
        this.listener.activity.updateManager.setCallback(new UpdateCheckCallback(this));
        this.listener.activity.updateManager.checkUpdateCallback();
        if (this.listener.activity.updateManager.updateDialog == null) {
            Looper.myLooper().quit();
        }
        Looper.loop();
    }
}
