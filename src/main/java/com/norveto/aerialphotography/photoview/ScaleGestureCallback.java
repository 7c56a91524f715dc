/*
 * Adapts Android's ScaleGestureDetector to the app's GestureListener. Each pinch step's factor and
 * focus point go to the listener stored on the ScaleAwareGestureDetector.
 */
package com.norveto.aerialphotography.photoview;

import android.view.ScaleGestureDetector;

/**
 * Passes each pinch step of a ScaleAwareGestureDetector on to that detector's GestureListener.
 */
class ScaleGestureCallback implements ScaleGestureDetector.OnScaleGestureListener {

	private final ScaleAwareGestureDetector detector;

	ScaleGestureCallback(ScaleAwareGestureDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scaleDetector) {
		float factor = scaleDetector.getScaleFactor();
		// A zero previous span can give NaN or infinity; such a step is skipped so the matrix
		// stays finite. The listener is also null until TouchGestureDetector.create sets it.
		if (Float.isNaN(factor) || Float.isInfinite(factor) || detector.listener == null) {
			return false;
		}
		detector.listener.onScale(factor, scaleDetector.getFocusX(), scaleDetector.getFocusY());
		// Returning true tells the detector the factor was used, so the next factor is measured
		// from this step's span.
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
		// Returning true lets the detector go on reporting onScale for this gesture.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scaleDetector) {
	}

}
