/*
 * A SeekBar laid out and drawn a quarter turn round so it runs from bottom to top. onMeasure swaps
 * the width and height specs and then the results. onSizeChanged passes the sizes swapped to the
 * parent class. onDraw rotates the canvas so the parent's horizontal drawing lands upright in the
 * view. Touches are handled here rather than by SeekBar: the vertical position sets progress.
 * Start and stop are reported to a VerticalSeekBarListener instead of the usual change listener.
 */
package com.norveto.aerialphotography.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MyVerticalSeekBar extends SeekBar {

    public MyVerticalSeekBar(Context context) {
        this(context, null);
    }

    public MyVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MyVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Drawable thumb;
    private VerticalSeekBarListener listener;

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 turns the horizontal bar to point upward; translating by -height brings
        // the rotated drawing back into the view's area.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                notifyStartTracking();
                setProgressFromTouch(event);
                // Calling onSizeChanged with the current size makes the parent class work out the
                // track and thumb positions again with swapped sizes after the progress change.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                // Keeps a scrolling parent from taking over the drag once the finger moves.
                disallowParentIntercept();
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event);
                notifyStopTracking();
                setPressed(false);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                notifyStopTracking();
                setPressed(false);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        // Consumes every event while enabled, so the rest of the gesture keeps coming here.
        return true;
    }

    private void setProgressFromTouch(MotionEvent event) {
        int i = 0;
        int paddingBottom = getPaddingBottom();
        // Despite its name, width is the usable track length: the view height minus top and bottom
        // padding.
        int width = super.getHeight() - paddingBottom - getPaddingTop();
        int h = super.getHeight();
        final int y = (int) event.getY();
        float progress = 0;
        // Y grows downward, so the bottom padding edge maps to 0 and the top padding edge to 1.
        // Example: height 200, padding 10 on each side, y 55 gives (200-10-55)/180 = 0.75, which
        // is progress 75 with max 100.
        if (y > h - paddingBottom) {
            progress = 0.0f;
        } else if (y < getPaddingTop()) {
            progress = 1.0f;
        } else {
            progress = (float) (h - paddingBottom - y) / (float) width;
        }
        // The minimum is fixed at 0 through i, so progress is the fraction times getMax, truncated
        // toward zero.
        final int range = getMax() - i;
        final int r = i;
        int newProgress = (int) (r + (progress * range));
        setProgress(newProgress);
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    /**
     * This overload takes the vertical listener and does not replace SeekBar's own
     * setOnSeekBarChangeListener.
     */
    public void setOnSeekBarChangeListener(VerticalSeekBarListener listener) {
        this.listener = listener;
    }

    void notifyStartTracking() {
        if (listener != null) {
            listener.startTracking(this);
        }
    }

    void notifyStopTracking() {
        if (listener != null) {
            listener.stopTracking(this);
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
