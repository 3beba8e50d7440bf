/*
 * ImageView that keeps its scale type's fit until a pinch begins, then switches to a MATRIX of its
 * own. zoomTo is the single path for every zoom change: it captures the fit as the starting matrix
 * when leaving 1 and restores the saved scale type when returning to 1. A GestureDetector pans the
 * matrix only while zoomed. onTouchEvent consumes pinches, drags and multi-finger touches, and
 * passes the rest to ImageView so taps and clicks still work.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that pinching zooms (between 1, the scale type's own fit, and the maximum zoom) and
 * dragging moves while zoomed. A tap still clicks.
 */
public class TouchImageView extends ImageView {
	/**
	 * Zoom relative to the fit, 1 meaning no zoom; it is kept between 1 and maxZoom.
	 */
	private float zoom = 1f;
	private float maxZoom = 3f;
	/**
	 * The scale type in use before zooming, restored when the zoom returns to 1.
	 */
	private ScaleType fitType;
	/**
	 * The image matrix the scale type had computed, copied at the moment zooming starts.
	 */
	private final Matrix fitMatrix = new Matrix();
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The gesture's factor multiplies the current zoom, so a pinch builds on earlier
				// zooming.
				zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (zoom > 1f) {
					// The detector gives the distance as previous minus current position, so it is
					// negated to move the image with the finger.
					matrix.postTranslate(-distanceX, -distanceY);
					setImageMatrix(matrix);
				}
				return zoom > 1f;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	/**
	 * Zoom about the centre.
	 */
	public void setZoom(float scale) {
		// Before the first layout width and height are 0, so the zoom centres on the top-left
		// corner.
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * Zoom (1 = the fit of the scale type set before) about the point focusX, focusY.
	 */
	public void zoomTo(float scale, float focusX, float focusY) {
		scale = Math.max(1f, Math.min(scale, maxZoom));
		// Leaving 1 seeds the matrix with the fit in use at that moment; staying at 1 changes
		// nothing.
		if (zoom == 1f) {
			if (scale == 1f) {
				return;
			}
			fitType = getScaleType();
			fitMatrix.set(getImageMatrix());
			matrix.set(fitMatrix);
		}
		// Scaling by the ratio lands on the target: from 2 to 3 scales by 1.5 about the focus.
		matrix.postScale(scale / zoom, scale / zoom, focusX, focusY);
		zoom = scale;
		if (zoom == 1f) {
			// Goes through the override, which sets zoom to 1 and lets the scale type lay the
			// image out again, so any panning is dropped.
			setScaleType(fitType);
		} else {
			// super is called so the override does not reset zoom to 1.
			super.setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
	}

	/**
	 * A new scale type drops the zoom.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any scale type set from outside ends the zoom; zoomTo starts again from the new fit.
		zoom = 1f;
		super.setScaleType(scaleType);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		boolean moved = gestureDetector.onTouchEvent(event);
		// Both detectors see every event, so a drag following a pinch is tracked too; a single
		// touch that neither detector used falls through to ImageView.
		if (scaleDetector.isInProgress() || moved || event.getPointerCount() > 1) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
