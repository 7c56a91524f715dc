/*
 * Turns single-pointer touch events into drag deltas and fling velocities for the listener that
 * TouchGestureDetector.create attaches. A drag begins only after the finger moves the scaled touch
 * slop away from its down point. Each later move then reports the delta since the last reported
 * point. A VelocityTracker lives from down until up or cancel, and at up a fling is reported when
 * either axis reaches the scaled minimum fling velocity. Subclasses choose which pointer is read
 * through getEventX and getEventY.
 */
package com.norveto.aerialphotography.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class BasicGestureDetector extends TouchGestureDetector {

    final float minFlingVelocity;
    final float touchSlop;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    /**
     * Last reported drag point, or the down point until dragging starts; package-visible so
     * subclasses can reset it.
     */
    float lastX;
    float lastY;

    public BasicGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);

                lastX = getEventX(ev);
                lastY = getEventY(ev);

                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float eventX = getEventX(ev);
                float eventY = getEventY(ev);

                float dx = eventX - lastX;
                float dy = eventY - lastY;

                if (!dragging) {
                    // While not dragging, lastX and lastY stay at the down point, so the slop test
                    // measures total distance. With slop 8, a move to (3,4) gives 5 and waits; a
                    // later move to (6,8) gives 10, starts the drag and reports onDrag(6, 8).
                    dragging = (float) Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);

                    lastX = eventX;
                    lastY = eventY;

                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (velocityTracker != null) {
                        lastX = getEventX(ev);
                        lastY = getEventY(ev);

                        velocityTracker.addMovement(ev);
                        // Units are pixels per second, and the velocities are negated before they
                        // go to onFling.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();

                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }

    float getEventX(MotionEvent ev){
        return ev.getX();
    }

    float getEventY(MotionEvent ev){
        return ev.getY();
    }

}
