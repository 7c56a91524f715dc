package com.norveto.aerialphotography;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;
    
    DialogClickListener(VideoPlayerActivity nactivity) {
        this.activity = nactivity;
    }
    
    @Override
    public void onClick(View view) {
        // The dialog is cancelled for every click, even one with an unmatched id.
        activity.disconnectDialog.cancel();
        switch (view.getId()) {
            case R.id.dialog_button_ok:

                // Stops playback and notifies before the 1 s wait on a thread of its own, then
                // reloads. Any failure in these steps is only logged.
                new Thread(() -> {
                    try {
                        activity.disconnectDialogShown = false;
                        activity.stopPlayback();
                        activity.notifyCameraChange();
                        Thread.sleep(1000);
                        activity.refreshVideo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();

                break;
            case R.id.dialog_button_cancel:

                // The flag is reset on both buttons before the activity finishes.
                activity.disconnectDialogShown = false;
                activity.finish();
                break;
        }
    }
}
