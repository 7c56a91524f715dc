/*
 * Forwards every FlingScroller call unchanged to a platform OverScroller, including the overX and
 * overY distances by which a fling may run past its bounds. computeScrollOffset must be called
 * before getCurrX and getCurrY, since it advances the position they return. forceFinished(true)
 * stops the fling where it is.
 */
package com.norveto.aerialphotography.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
class FlingScrollerApi9 extends FlingScroller {

    private OverScroller scroller;

    public FlingScrollerApi9(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
                maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

}
