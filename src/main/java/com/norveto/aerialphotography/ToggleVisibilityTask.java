/*
 * Runnable that shows the network warning text while overlayShown is true and hides it with GONE
 * otherwise. It calls setVisibility only when the visibility actually changes.
 */
package com.norveto.aerialphotography;

import android.view.View;

class ToggleVisibilityTask implements Runnable {
    
    final VideoPlayerActivity activity;
    
    ToggleVisibilityTask(VideoPlayerActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void run() {
        if (activity.overlayShown) {
            
            if (activity.networkWarningText.getVisibility() != View.VISIBLE) {
                activity.networkWarningText.setVisibility(View.VISIBLE);
            }
        } else if (activity.networkWarningText.getVisibility() != View.GONE) {
            activity.networkWarningText.setVisibility(View.GONE);
        }        
    }

}
