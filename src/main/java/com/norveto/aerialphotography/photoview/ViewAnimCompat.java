/*
 * Schedules a runnable for the next animation frame, choosing the call by SDK version.
 */
package com.norveto.aerialphotography.photoview;

import android.os.Build;
import android.view.View;

public class ViewAnimCompat {

    public static void postOnAnimation(View view, Runnable animator) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PostOnAnimationHelper.postOnAnimation(view, animator);
        } else {
            // 16 ms is about one frame at 60 frames per second.
            view.postDelayed(animator, 16);
        }
    }

}
