/*
 * Forwards FlingScroller calls to a platform Scroller for API levels below 9. Scroller has no
 * overscroll, so fling drops the overX and overY arguments and the position stays within the given
 * minimum and maximum bounds.
 */
package com.norveto.aerialphotography.photoview;

import android.content.Context;
import android.widget.Scroller;

class FlingScrollerLegacy extends FlingScroller {

	private Scroller scroller;

	public FlingScrollerLegacy(Context context) {
		scroller = new Scroller(context);
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY);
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
