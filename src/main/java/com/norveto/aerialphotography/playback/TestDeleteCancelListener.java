/*
 * Click handler that the test delete dialog attaches to its positive button. It only dismisses the
 * dialog, so no delete is sent.
 */
package com.norveto.aerialphotography.playback;

import android.content.DialogInterface;

class TestDeleteCancelListener implements android.content.DialogInterface.OnClickListener {
    final TestDeleteLongClickListener owner;
    TestDeleteCancelListener(TestDeleteLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
