/*
 * Scrolls the ScrollView that holds the test activity's info view to its bottom. The cast throws
 * if infoView's direct parent is not a ScrollView.
 */
package com.norveto.aerialphotography.playback;

import android.view.View;
import android.widget.ScrollView;

class TestScrollDownRunnable implements Runnable {
    final RemoteFileManagerTestActivity activity;
    TestScrollDownRunnable(RemoteFileManagerTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((ScrollView)activity.infoView.getParent()).fullScroll(View.FOCUS_DOWN);
    }
}
