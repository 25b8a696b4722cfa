/*
 * ImageView that zooms between 1x and 4x with two fingers and pans with one finger while zoomed.
 * At 1x it uses FIT_CENTER. On the first zoom step it copies that displayed matrix and switches to
 * MATRIX, and each scale or pan step ends in fix, which keeps the image against the view's edges
 * or centred in it. Single taps go to performClick, and canScrollHorizontally reports whether a
 * zoomed image still has hidden parts.
 */
package net.eldazo.ewant_ydd.houyanping.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的ImageView,单击仍交给OnClickListener
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4;
	private Matrix matrix = new Matrix();
	private float scale = 1;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector tapDetector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						if (getDrawable() == null)
							return false;
						// Clamped total scale: for example, at 3x a factor of 2 gives 4, so the
						// matrix is scaled by 4/3 about the focus point.
						float s = Math.max(1, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
						if (scale == 1) {
							matrix.set(getImageMatrix());
							setScaleType(ScaleType.MATRIX);
						}
						matrix.postScale(s / scale, s / scale, d.getFocusX(), d.getFocusY());
						scale = s;
						fix();
						return true;
					}
				});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		scale = 1;
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageDrawable(drawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		scaleDetector.onTouchEvent(e);
		tapDetector.onTouchEvent(e);
		int i = 0;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (scale > 1 && e.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
				fix();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, the position of the remaining pointer is kept so the next pan
			// does not jump.
			i = e.getActionIndex() == 0 ? 1 : 0;
			break;
		}
		lastX = e.getX(i);
		lastY = e.getY(i);
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (scale == 1)
			return false;
		RectF r = bounds();
		return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
	}

	private RectF bounds() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		return r;
	}

	// 保持图片不离开边框,小于边框时居中
	private void fix() {
		if (scale == 1) {
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		RectF r = bounds();
		matrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	/**
	 * Example: start 10, end 90 and size 200 fit, giving (200-90-10)/2 = 50 to centre the image.
	 * Start 20 and end 420 give -20. Start -300 and end 100 give 100, so the right edge meets 200.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size)
			return (size - end - start) / 2;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}
}
