package com.norveto.aerialphotography.playback;

import android.view.View;
import android.widget.ScrollView;

class TestScrollDownAltRunnable implements Runnable {
    final RemoteFileManagerTestActivity activity;
    TestScrollDownAltRunnable(RemoteFileManagerTestActivity activity) {
        this.activity = activity;
    }

    /**
     * Scrolls infoView's ScrollView parent to the bottom, as TestScrollDownRunnable does.
     */
    @Override
    public void run() {
        ((ScrollView)activity.infoView.getParent()).fullScroll(View.FOCUS_DOWN);
    }
}
