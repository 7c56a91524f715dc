/*
 * Runnable that removes the activity's contentView from contentLayout. It returns without doing
 * anything while either of them is still null.
 */
package com.norveto.aerialphotography;

class RemoveViewTask implements Runnable {
    
    final BaseActivity activity;
    
    RemoveViewTask(BaseActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void run() {
        if (activity.contentLayout == null || activity.contentView == null) {
            return;
        }
        
        activity.contentLayout.removeView(activity.contentView);
    }
}
