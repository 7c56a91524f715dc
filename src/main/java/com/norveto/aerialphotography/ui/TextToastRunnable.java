/*
 * Shows one long toast from a background thread. It creates a Looper for the calling thread, shows
 * the toast with the application context, and runs the loop until a delayed quit ends it.
 */
package com.norveto.aerialphotography.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norveto.aerialphotography.AeeApplication;

class TextToastRunnable implements Runnable {

    /**
     * Chosen once in the constructor. When false, run returns without preparing a Looper, so the
     * thread ends at once.
     */
    private final boolean show;

    private final String message;

    TextToastRunnable(boolean flag, String msg) {
        super();
        show = flag;
        message = msg;
    }

    /**
     * When show is false nothing appears. The flag does not choose the duration, which is always
     * LENGTH_LONG.
     */
    public void run() {
        try {
            if (show) {
                // Toast needs a Looper on this worker thread. loop() then blocks here to process
                // the toast's messages, until the looper quits once its 3.5 s are up.
                Looper.prepare();
                Toast.makeText(AeeApplication.getInstance().getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();
                // The new Handler binds to the looper just prepared on this thread. After 3500 ms
                // quitSafely makes loop() return, and without that call the thread would stay
                // parked in loop() for good.
                new Handler().postDelayed(Looper.myLooper()::quitSafely, 3500);
                Looper.loop();
            }
        } catch (Exception e) {
            // Looper.prepare throws if this thread already has a looper, for example a thread that
            // ran this before. That exception lands here, is only printed, and no toast shows.
            e.printStackTrace();
        }
    }
}
