/*
 * Shows a picture the user can zoom and pan by hand. The constructor creates a PhotoViewAttacher,
 * and every touch goes to it. Each listener setter just stores the listener in one of the
 * attacher's fields. Replacing the drawable always resets the attacher, so the view's own click
 * handling is never what reacts.
 */
package com.norveto.aerialphotography.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture can be pinched, double-tapped, dragged and flung; its PhotoViewAttacher
 * does the work and keeps the scale type at MATRIX.
 */
public class PhotoView extends ImageView {

	/**
	 * Holds only a weak reference back to this view, so the view owns the attacher and not the
	 * other way round.
	 */
	private final PhotoViewAttacher attacher;

	/**
	 * Chains to the two-argument constructor with no attributes, so the attacher is created on
	 * every path.
	 */
	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	/**
	 * Every new picture (setImageBitmap also ends here) starts unzoomed and fit-centred.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Null while the ImageView constructor applies android:src, before the attacher exists;
		// the attacher's constructor then fits that drawable itself.
		if (attacher != null) {
			attacher.update();
		}
	}

	/**
	 * The attacher consumes the touches, so the listener is run by its long-press detector.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		attacher.longClickListener = listener;
	}

	/**
	 * Tap on the picture; x and y are fractions (0 to 1) of the picture's width and height.
	 */
	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		attacher.photoTapListener = listener;
	}

	/**
	 * Tap on the blank area around the picture, in view coordinates.
	 */
	public void setOnViewTapListener(OnViewTapListener listener) {
		attacher.viewTapListener = listener;
	}

	/**
	 * Called with the picture's displayed bounds after every zoom, pan or fit.
	 */
	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		attacher.matrixChangedListener = listener;
	}

}
