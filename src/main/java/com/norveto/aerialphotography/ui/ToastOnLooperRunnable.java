package com.norveto.aerialphotography.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norveto.aerialphotography.AeeApplication;

/**
 * Shows a long toast with messageResId only when showToast is set; otherwise run() does nothing.
 */
class ToastOnLooperRunnable implements Runnable {
    private final boolean showToast;
    private final int messageResId;

    ToastOnLooperRunnable(boolean showToast, int messageResId) {
        this.showToast = showToast;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        try {
            if (this.showToast) {
                // Toast needs a Looper on the calling thread. Looper.prepare() throws on a thread
                // that already has one, so run this on a thread of its own.
                Looper.prepare();
                Toast.makeText(AeeApplication.getInstance().getApplicationContext(), this.messageResId, 1).show();
                // The looper ends once the long toast's time is up.
                new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
                Looper.loop();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
