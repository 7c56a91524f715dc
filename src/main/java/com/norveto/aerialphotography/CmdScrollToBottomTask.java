/*
 * Does the same as CmdScrollDownTask: it scrolls infoView's parent ScrollView fully down, so the
 * cast fails if the parent is anything else.
 */
package com.norveto.aerialphotography;

import android.view.View;
import android.widget.ScrollView;

class CmdScrollToBottomTask implements Runnable {
    
    final CMDTestActivity activity;
    
    CmdScrollToBottomTask(CMDTestActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void run() {
        ((ScrollView) activity.infoView.getParent()).fullScroll(View.FOCUS_DOWN);
    }
}
