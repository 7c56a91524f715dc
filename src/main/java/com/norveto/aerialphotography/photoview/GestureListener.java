/*
 * Callbacks through which the touch detectors report drags, flings and pinch scaling.
 */
package com.norveto.aerialphotography.photoview;

public interface GestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
