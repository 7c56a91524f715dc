/*
 * Turns touch gestures on an ImageView into a zoom-and-pan matrix. onTouch feeds each event to a
 * drag/scale detector and a tap detector, and they call back onDrag, onScale, onFling and the tap
 * methods. Each of those edits suppMatrix and then calls updateMatrix. updateMatrix runs
 * checkBounds to centre or clamp the picture, pushes baseMatrix followed by suppMatrix to the view
 * and reports the new bounds. A layout size change or a new drawable rebuilds baseMatrix. Fling
 * and double-tap zoom run as work posted on the view's animation frames.
 */
package com.norveto.aerialphotography.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Zooms and pans an ImageView's drawable. The drawn matrix is the fit-centre base matrix followed
 * by suppMatrix, which holds the user's zoom and pan; suppMatrix's scale stays between MIN_SCALE
 * and MAX_SCALE.
 */
class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener,
		GestureListener, GestureDetector.OnDoubleTapListener {

	// Double tap steps min -> mid -> max -> min; pinching stays within min and max.
	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 1.75f;
	static final float MAX_SCALE = 3.0f;
	// ZoomAnimator snaps to its target, but float error can leave e.g. 1.7499f after a step.
	private static final float STEP_SLACK = 0.01f;

	/**
	 * Every method rereads this and gives up quietly when the view is gone.
	 */
	final WeakReference<ImageView> imageViewRef;
	final Matrix suppMatrix = new Matrix();
	View.OnLongClickListener longClickListener;
	OnPhotoTapListener photoTapListener;
	OnViewTapListener viewTapListener;
	OnMatrixChangedListener matrixChangedListener;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];
	private final TouchGestureDetector dragScaleDetector;
	private final GestureDetector tapDetector;
	private final FlingScroller scroller;
	/**
	 * A single instance, so onFling's removeCallbacks can drop a frame still queued from an
	 * earlier fling before it posts the new one.
	 */
	private final Runnable flingStep = new FlingStep();
	/**
	 * The scroller position at the last frame. Each FlingStep translates by the difference to the
	 * new position, so the picture moves by deltas rather than being placed absolutely.
	 */
	private int flingX, flingY;
	// Whether the picture's left or right side is inside the view, so a drag that way can go to
	// the parent (the ViewPager) instead.
	private boolean atLeftEdge = true, atRightEdge = true;

	PhotoViewAttacher(ImageView imageView) {
		imageViewRef = new WeakReference<ImageView>(imageView);
		Context context = imageView.getContext();
		// ImageView only applies setImageMatrix when the scale type is MATRIX.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		dragScaleDetector = TouchGestureDetector.create(context, this);
		tapDetector = new GestureDetector(context, new LongPressListener(this));
		tapDetector.setOnDoubleTapListener(this);
		scroller = FlingScroller.create(context);
		update();
	}

	ImageView getImageView() {
		return imageViewRef.get();
	}

	/**
	 * The user's zoom on top of the fit-centre scale: 1 when the picture just fits.
	 */
	float getScale() {
		// Only the x scale is read. onScale posts the same factor on both axes and translations
		// leave scale alone, so it stands for both.
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Drops any zoom and fits the current drawable again.
	 */
	void update() {
		// Cleared first so a zoom measured against the previous drawable's base scale cannot carry
		// over to a new picture.
		suppMatrix.reset();
		updateBaseMatrix();
		updateMatrix();
	}

	/**
	 * Keeps the picture within the view, then shows the matrix and reports the new bounds.
	 */
	void updateMatrix() {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		// Runs before setImageMatrix so no out-of-bounds frame is ever drawn. checkBounds adds its
		// correction to suppMatrix itself.
		checkBounds();
		imageView.setImageMatrix(getDrawMatrix());
		if (matrixChangedListener != null) {
			RectF rect = getDisplayRect();
			if (rect != null) {
				// Copied because displayRect is reused by every later call and the listener may
				// keep the rectangle.
				matrixChangedListener.onMatrixChanged(new RectF(rect));
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (((ImageView) v).getDrawable() == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Keeps the parent off the gesture until onDrag finds the picture at an edge.
			ViewParent parent = v.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			// A new finger stops a running fling, so the picture does not keep sliding under the
			// new gesture.
			scroller.forceFinished(true);
		}
		dragScaleDetector.onTouchEvent(ev);
		tapDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only a size change refits; a pure move keeps the base. The user's zoom in suppMatrix
		// survives and is re-clamped against the new size.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			updateBaseMatrix();
			updateMatrix();
		}
	}

	@Override
	public void onDrag(float dx, float dy) {
		ImageView imageView = getImageView();
		// While pinching, the first finger's moves are part of the pinch, not a pan.
		if (imageView == null || dragScaleDetector.isScaling()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		updateMatrix();
		// Once the picture can pan no further that way, the parent may take the gesture, so a
		// ViewPager swipes to the next photo.
		ViewParent parent = imageView.getParent();
		// atLeftEdge and atRightEdge were just recomputed by checkBounds inside updateMatrix,
		// after this move. The 1-pixel threshold ignores jitter: with the left edge showing, dx =
		// 3 hands the gesture over, while dx = 0.4 keeps it here.
		if (parent != null && !dragScaleDetector.isScaling()
				&& ((atLeftEdge && dx >= 1f) || (atRightEdge && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	/**
	 * The velocities arrive negated (see BasicGestureDetector), which matches the scroller's
	 * position, the distance the picture's top-left corner lies beyond the view's.
	 */
	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		ImageView imageView = getImageView();
		RectF rect = getDisplayRect();
		if (imageView == null || rect == null) {
			return;
		}
		flingX = Math.round(-rect.left);
		flingY = Math.round(-rect.top);
		// A side no larger than the view stays where checkBounds centred it.
		int minX = flingX, maxX = flingX, minY = flingY, maxY = flingY;
		if (rect.width() > viewWidth(imageView)) {
			minX = 0;
			// For example, a picture 1500 wide in a 1000-wide view can scroll from 0 (left edges
			// aligned) to 500 (right edges aligned).
			maxX = Math.round(rect.width() - viewWidth(imageView));
		}
		if (rect.height() > viewHeight(imageView)) {
			minY = 0;
			maxY = Math.round(rect.height() - viewHeight(imageView));
		}
		if (minX == maxX && minY == maxY) {
			return;
		}
		scroller.fling(flingX, flingY, Math.round(velocityX), Math.round(velocityY),
				minX, maxX, minY, maxY, 0, 0);
		// Keeps two loops from advancing the same scroller at once.
		imageView.removeCallbacks(flingStep);
		ViewAnimCompat.postOnAnimation(imageView, flingStep);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		float scale = getScale();
		// The product is clamped, not the factor. At scale 2.8 a factor of 1.2 would give 3.36, so
		// target is 3.0 and the matrix is scaled by 3.0 / 2.8 ≈ 1.07.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		// Pinching past a limit leaves target equal to scale, so nothing is redrawn.
		if (target != scale) {
			float factor = target / scale;
			suppMatrix.postScale(factor, factor,
					focusX - imageView.getPaddingLeft(), focusY - imageView.getPaddingTop());
			updateMatrix();
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return false;
		}
		float scale = getScale();
		float target;
		// The next step is chosen from the current scale. 1.0 or 1.4 goes to MID_SCALE, 1.7495 or
		// 2.0 goes to MAX_SCALE, and anything from 2.99 up returns to MIN_SCALE.
		if (scale < MID_SCALE - STEP_SLACK) {
			target = MID_SCALE;
		} else if (scale < MAX_SCALE - STEP_SLACK) {
			target = MAX_SCALE;
		} else {
			target = MIN_SCALE;
		}
		// The tap point, moved into content coordinates, is the centre of the animated zoom.
		ViewAnimCompat.postOnAnimation(imageView, new ZoomAnimator(this, scale, target,
				e.getX() - imageView.getPaddingLeft(), e.getY() - imageView.getPaddingTop()));
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return false;
		}
		RectF rect = getDisplayRect();
		float x = e.getX() - imageView.getPaddingLeft();
		float y = e.getY() - imageView.getPaddingTop();
		// A tap inside the picture with no photo listener returns false and does not reach the
		// view listener. The view listener gets taps outside the picture, or any tap when the
		// drawable has no size.
		if (rect != null && rect.contains(x, y)) {
			if (photoTapListener != null) {
				// Gives fractions of the drawn rectangle. A tap 150 px right of rect.left on a
				// picture drawn 600 wide gives x = 0.25, the same spot of the picture whatever the
				// zoom.
				photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(),
						(y - rect.top) / rect.height());
				return true;
			}
		} else if (viewTapListener != null) {
			viewTapListener.onViewTap(imageView, e.getX(), e.getY());
			return true;
		}
		return false;
	}

	private Matrix getDrawMatrix() {
		// Base first, then supp, so the user's zoom and pan act in view space after the fit.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/**
	 * The drawable's bounds as drawn, in content coordinates (inside the padding), or null when
	 * there is no drawable with a size.
	 */
	private RectF getDisplayRect() {
		ImageView imageView = getImageView();
		Drawable drawable = imageView == null ? null : imageView.getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	/**
	 * Fit-centre: the whole drawable, scaled to touch two opposite sides of the view.
	 */
	private void updateBaseMatrix() {
		baseMatrix.reset();
		ImageView imageView = getImageView();
		Drawable drawable = imageView == null ? null : imageView.getDrawable();
		if (drawable == null) {
			return;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		int viewWidth = viewWidth(imageView);
		int viewHeight = viewHeight(imageView);
		// Before the first layout the view has no size; onLayoutChange fits it then.
		if (width <= 0 || height <= 0 || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		// CENTER keeps the aspect ratio. A 4000 × 3000 photo in a 1080 × 1920 view is scaled by
		// 0.27 to 1080 × 810 and moved down 555 to centre it.
		baseMatrix.setRectToRect(new RectF(0, 0, width, height),
				new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
	}

	/**
	 * Centres a side smaller than the view; pulls a larger side back so no gap shows at its edges.
	 */
	private void checkBounds() {
		ImageView imageView = getImageView();
		RectF rect = getDisplayRect();
		if (imageView == null || rect == null) {
			atLeftEdge = atRightEdge = true;
			return;
		}
		int viewWidth = viewWidth(imageView);
		float dx = boundsShift(rect.left, rect.right, viewWidth);
		float dy = boundsShift(rect.top, rect.bottom, viewHeight(imageView));
		suppMatrix.postTranslate(dx, dy);
		// rect was mapped before the shift, so dx is added by hand. The half-pixel slack lets a
		// picture pulled flush by boundsShift still count as at the edge despite float rounding.
		atLeftEdge = rect.left + dx >= -0.5f;
		atRightEdge = rect.right + dx <= viewWidth + 0.5f;
	}

	private static float boundsShift(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			// Centring: a 600-wide picture starting at 50 in a 1000-wide view must start at 200,
			// so the shift is 150.
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			// A larger side with a gap at its start is pulled back flush, e.g. start 40 gives -40.
			return -start;
		} else if (end < viewSize) {
			// A gap at the end is closed the same way, e.g. end 900 in a 1000 view gives +100.
			return viewSize - end;
		}
		return 0;
	}

	private static int viewWidth(ImageView imageView) {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private static int viewHeight(ImageView imageView) {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	/**
	 * One fling frame: moves the picture by the scroller's step and posts itself again until the
	 * scroller stops or a new touch (ACTION_DOWN) forces it to finish.
	 */
	private class FlingStep implements Runnable {

		@Override
		public void run() {
			ImageView imageView = getImageView();
			if (imageView == null || !scroller.computeScrollOffset()) {
				return;
			}
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			// Scroller positions grow as the picture moves left or up, so the matrix moves by the
			// old position minus the new.
			suppMatrix.postTranslate(flingX - x, flingY - y);
			updateMatrix();
			flingX = x;
			flingY = y;
			// Reposts itself for the next frame; the loop ends only when run returns early.
			ViewAnimCompat.postOnAnimation(imageView, this);
		}

	}

}
