/*
 * Abstract fling animator with a factory that picks an OverScroller-backed implementation from API
 * 9 up and a Scroller-backed one below it. Callers start fling, then poll computeScrollOffset and
 * read getCurrX and getCurrY on each frame.
 */
package com.norveto.aerialphotography.photoview;

import android.content.Context;

public abstract class FlingScroller {

    public static FlingScroller create(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 9) {
            return new FlingScrollerLegacy(context);
        } else {
            return new FlingScrollerApi9(context);
        }
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX,
                               int velocityY, int minX, int maxX, int minY, int maxY,
                               int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();

}
