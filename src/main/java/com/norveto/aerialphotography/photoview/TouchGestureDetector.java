/*
 * Base for the touch detectors. create picks the most capable detector for the running API level
 * (basic below 5, multi-pointer below 8, scale-aware otherwise) and attaches the listener.
 */
package com.norveto.aerialphotography.photoview;

import android.content.Context;
import android.view.MotionEvent;

public abstract class TouchGestureDetector {

    public static TouchGestureDetector create(Context context, GestureListener listener) {
        final TouchGestureDetector instance;

        if (android.os.Build.VERSION.SDK_INT < 5) {
            instance = new BasicGestureDetector(context);
        } else if (android.os.Build.VERSION.SDK_INT < 8) {
            instance = new MultiPointerGestureDetector(context);
        } else {
            instance = new ScaleAwareGestureDetector(context);
        }

        // Only create sets the listener; a detector built directly has none.
        instance.listener = listener;

        return instance;
    }

    GestureListener listener;

    public abstract boolean isScaling();

    public abstract boolean onTouchEvent(MotionEvent ev);

}
