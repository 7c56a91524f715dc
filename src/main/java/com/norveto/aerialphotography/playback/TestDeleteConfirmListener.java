/*
 * Click handler for the test delete dialog's negative button, which carries the confirm label. It
 * asks the test activity to delete the file name captured when the dialog was built.
 */
package com.norveto.aerialphotography.playback;

import android.content.DialogInterface;

class TestDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    private final String fileName;
    final TestDeleteLongClickListener owner;
    TestDeleteConfirmListener(TestDeleteLongClickListener owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.activity.sendDelete(fileName);
    }
}
