/*
 * Closes the update-check dialog when the update manager reports state 1.
 */
package com.norveto.aerialphotography.setting;

import com.norveto.aerialphotography.softwareupdate.UpdateCallback;

class UpdateCheckCallback implements UpdateCallback {

    final UpdateCheckTask task;

    UpdateCheckCallback(UpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public void onUpdateState(int state) {
        // The dialog is reached through task.listener. Any other state leaves it open.
        if (state == 1) {
            this.task.listener.checkDialog.cancel();
        }
    }
}
