/*
 * Adds pinch detection on top of multi-pointer dragging. Every event goes first to a platform
 * ScaleGestureDetector and then to the drag logic, and isScaling reports whether a scale gesture
 * is in progress.
 */
package com.norveto.aerialphotography.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
class ScaleAwareGestureDetector extends MultiPointerGestureDetector {

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * scaleDetector is built.
     */
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureCallback(this);
    private final ScaleGestureDetector scaleDetector;

    public ScaleAwareGestureDetector(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

}
