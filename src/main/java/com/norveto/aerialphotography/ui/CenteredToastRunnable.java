package com.norveto.aerialphotography.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.norveto.aerialphotography.AeeApplication;

class CenteredToastRunnable implements Runnable {

    private final boolean show;

    private final String message;

    CenteredToastRunnable(boolean flag, String msg) {
        super();
        show = flag;
        message = msg;
    }

    /**
     * Like TextToastRunnable, but shown centered. Nothing appears when show is false, and the
     * duration is always LENGTH_LONG.
     */
    public void run() {
        try {
            if (show) {
                Looper.prepare();
                // Stored in ToastUtils.toast, replacing any earlier toast there.
                ToastUtils.toast = Toast.makeText(AeeApplication.getInstance().getApplicationContext(), message,
                        Toast.LENGTH_LONG);
                ToastUtils.toast.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.toast.show();
                // Blocks this worker thread to run the looper that the toast posts its messages
                // to, until the looper quits once the toast's 3.5 s (LENGTH_LONG) are up.
                new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
                Looper.loop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
