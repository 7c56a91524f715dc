/*
 * Runnable that scrolls the ScrollView holding the activity's infoView to its bottom; infoView's
 * parent must be a ScrollView or the cast throws.
 */
package com.norveto.aerialphotography;

import android.view.View;
import android.widget.ScrollView;

class CmdScrollDownTask implements Runnable {
    
    final CMDTestActivity activity;
    
    CmdScrollDownTask(CMDTestActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void run() {
        ((ScrollView) activity.infoView.getParent()).fullScroll(View.FOCUS_DOWN);
    }
}
