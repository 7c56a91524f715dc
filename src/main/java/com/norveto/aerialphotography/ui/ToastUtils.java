/*
 * Toast helpers that each start a new Thread per call to run a toast runnable, so they can be
 * called from any thread. CenteredToastRunnable keeps the toast it creates in the shared static
 * toast field.
 */
package com.norveto.aerialphotography.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Written by the toast runnables; holds the most recently created toast.
     */
    public static Toast toast;

    public static void showToastResId(int resId, boolean bLong) {
        new Thread(new ToastOnLooperRunnable(bLong, resId)).start();
    }

    public static void showToastResIdAsync(Context context, int resId) {
        new Thread(new ToastRunnable(resId)).start();
    }

    public static void showToast(String msg, boolean bLong) {
        new Thread(new TextToastRunnable(bLong, msg)).start();
    }

    public static void showCenteredToast(String msg, boolean bLong) {
        new Thread(new CenteredToastRunnable(bLong, msg)).start();
    }
}
