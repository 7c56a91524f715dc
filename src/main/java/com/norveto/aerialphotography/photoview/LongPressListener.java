/*
 * Forwards a long press from the gesture detector to the attacher's long-click listener, when one
 * is set, passing the image view held in imageViewRef.
 */
package com.norveto.aerialphotography.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class LongPressListener extends GestureDetector.SimpleOnGestureListener {

    final PhotoViewAttacher attacher;

    LongPressListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (attacher.longClickListener != null) {
            attacher.longClickListener.onLongClick(attacher.imageViewRef.get());
        }
    }
}
