/*
 * Animates a zoom toward a target scale around a focal point, one step per frame. Each run
 * multiplies the attacher's suppMatrix by a fixed factor, applies it with updateMatrix and reads
 * back the scale. It posts itself again until the target is reached or passed, then corrects the
 * overshoot.
 */
package com.norveto.aerialphotography.photoview;

import android.widget.ImageView;

class ZoomAnimator implements Runnable {

    private final float focalX, focalY;
    private final float targetScale;
    private final float stepScale;

    final PhotoViewAttacher attacher;

    public ZoomAnimator(PhotoViewAttacher attacher, float currentScale, float targetScale, float focalX, float focalY) {
        this.attacher = attacher;
        this.targetScale = targetScale;
        this.focalX = focalX;
        this.focalY = focalY;
        // The direction is fixed once here: 1.07 per frame when zooming in, 0.93 otherwise, which
        // includes equal scales.
        if (currentScale < targetScale) {
            stepScale = 1.07f;
        } else {
            stepScale = 1f - 0.07f;
        }
    }

    @Override
    public void run() {
        ImageView imageView = attacher.getImageView();
        if (imageView == null) {
            // If the attacher no longer has an image view, the animation stops without posting
            // itself again.
            return;
        }
        attacher.suppMatrix.postScale(stepScale, stepScale, focalX, focalY);
        attacher.updateMatrix();
        final float currentScale = attacher.getScale();
        // We haven't hit our target scale yet, so post ourselves again
        if ((stepScale > 1f
                && currentScale < targetScale) || (stepScale < 1f
                && targetScale < currentScale)) {
            ViewAnimCompat.postOnAnimation(imageView, this);

        } else {
            // Target reached or passed, so snap to the exact target scale
            float p = targetScale / currentScale;
            attacher.suppMatrix.postScale(p, p, focalX, focalY);
            attacher.updateMatrix();
        }
    }
}
