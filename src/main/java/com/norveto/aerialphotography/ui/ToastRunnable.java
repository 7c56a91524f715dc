package com.norveto.aerialphotography.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norveto.aerialphotography.AeeApplication;

/**
 * Same as ToastOnLooperRunnable, but always shows the toast. It must also run on a thread without
 * a Looper.
 */
class ToastRunnable implements Runnable {
    private final int messageResId;

    ToastRunnable(int messageResId) {
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            Toast.makeText(AeeApplication.getInstance().getApplicationContext(), this.messageResId, 1).show();
            // The looper ends once the long toast's time is up.
            new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
            Looper.loop();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
