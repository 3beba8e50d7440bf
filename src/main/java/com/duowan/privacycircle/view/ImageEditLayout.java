/*
 * One Matrix holds the whole transform from bitmap pixels to view coordinates, and the ImageView
 * draws with it in MATRIX mode. setBitmap resets it to a fitted start, and the gesture listeners
 * post scales and translations onto it, handing it back to the ImageView each time. getClipRect
 * derives the square window from the current size, so the same rectangle drives the fit, the dim
 * overlay and any caller that crops. setBitmap needs a laid-out view, so the size listener is the
 * point at which to load the picture.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Crop editor: a picture under a square clip window in the middle. The picture starts turned by
 * its rotation and just covering the window; dragging moves it, pinching scales it. Outside the
 * window is dimmed. The owner hears the size (OnLayoutListener) to load the picture to fit.
 */
public class ImageEditLayout extends FrameLayout {

	public interface OnLayoutListener {
		void onSizeChanged(int width, int height);
	}

	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final Paint dimPaint = new Paint();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnLayoutListener onLayoutListener;

	public ImageEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Translucent black: alpha 0x99 is 153 of 255, about 60 percent.
		dimPaint.setColor(0x99000000);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float f = detector.getScaleFactor();
				// Scales about the fingers' focus point, on top of the existing transform. No
				// limit is applied here, so the picture can shrink inside the window.
				matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY run from the new position back to the previous one, so
				// negating them moves the picture with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setOnLayoutListener(OnLayoutListener listener) {
		onLayoutListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Zero sizes from early layout passes are not reported.
		if (onLayoutListener != null && w > 0 && h > 0) {
			onLayoutListener.onSizeChanged(w, h);
		}
	}

	/**
	 * Shows bitmap turned clockwise by rotation degrees, centred on the window and covering it.
	 */
	public void setBitmap(Bitmap bitmap, float rotation) {
		imageView.setImageBitmap(bitmap);
		Rect clip = getClipRect();
		matrix.reset();
		// Rotates about the bitmap's centre, so the rotated bounds stay around the original
		// centre.
		matrix.postRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// mapRect gives the axis-aligned box of the rotated picture. At 90 degrees, a 400x300
		// bitmap yields a 300x400 box.
		matrix.mapRect(bounds);
		// Max rather than min, so the picture covers the window. Example: a 300x400 box under a
		// 600-pixel window gives max(2.0, 1.5) = 2.0, i.e. 600x800.
		float scale = Math.max(clip.width() / bounds.width(), clip.height() / bounds.height());
		// Scaling about the box centre keeps that centre fixed, so the translate below can use the
		// unscaled centre.
		matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
		matrix.postTranslate(clip.exactCenterX() - bounds.centerX(), clip.exactCenterY() - bounds.centerY());
		imageView.setImageMatrix(matrix);
	}

	/**
	 * The square window, in this view's coordinates.
	 */
	public Rect getClipRect() {
		int margin = (int) (16 * getResources().getDisplayMetrics().density);
		// Side is the shorter dimension minus a 16dp margin on each side, never below 1. Example:
		// on a 1080x1920 view at density 3 the margin is 48, so side is 984, left is 48 and top is
		// 468.
		int side = Math.max(1, Math.min(getWidth(), getHeight()) - 2 * margin);
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Rect clip = getClipRect();
		// Four bands around the window: top and bottom span the full width, left and right only
		// the rows between them, so no area is dimmed twice.
		canvas.drawRect(0, 0, getWidth(), clip.top, dimPaint);
		canvas.drawRect(0, clip.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, clip.top, clip.left, clip.bottom, dimPaint);
		canvas.drawRect(clip.right, clip.top, getWidth(), clip.bottom, dimPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Drags are skipped while a pinch is in progress, so two fingers do not also pan.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
