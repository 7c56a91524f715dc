/*
 * Keeps the API 16 call View.postOnAnimation in its own class, so ViewAnimCompat can reach it from
 * behind its SDK version check.
 */
package com.norveto.aerialphotography.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/*
 * Calls View.postOnAnimation, which is available from API 16.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PostOnAnimationHelper {

    public static void postOnAnimation(View imageView, Runnable animator) {
        imageView.postOnAnimation(animator);
    }

}
