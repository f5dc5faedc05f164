/*
 * Shows one photo through a single matrix that update() rebuilds from the zoom scale, the rotation
 * and the pan offset. The gesture callbacks, setScale, rotate, setImageDrawable and resizes change
 * those values and then call update(). A stored scale of 0 stands for the fit scale, which is
 * derived from the view and drawable sizes. Unset minimum, medium and maximum levels fall back to
 * the fit scale and multiples of it. Single taps inside the drawn picture go to the listener as
 * fractions of the picture.
 */
package cc.kind.child.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import cc.kind.child.view.photoview.listener.PhotoViewListener;

/**
 * An ImageView for looking at one photo: pinch or double tap zooms (double tap steps through the
 * medium, maximum and minimum scales), a drag moves the zoomed photo, rotate turns it, and a
 * single tap is told to the listener. A scale is screen pixels per picture pixel; until one is
 * set the photo fits the view.
 */
public class PhotoView extends ImageView {

	/**
	 * Reused by every update() and read by displayRect(), so the tap rectangle always matches the
	 * picture as last drawn.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private PhotoViewListener listener;
	private float minimumScale;
	private float mediumScale;
	private float maximumScale;
	/** The current scale; 0 until set, which means fit. */
	private float scale;
	private float rotationDegree;
	private float transX;
	private float transY;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the ImageView draw through setImageMatrix; with any other
		// type drawMatrix would not be used for drawing.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Multiplies the current scale by this frame's factor, and setScale clamps
						// the result, so pinching past either limit stops at it.
						setScale(getScale() * detector.getScaleFactor(), false);
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown makes the detector keep following the gesture, so
				// taps and scrolls are reported.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (listener != null) {
					RectF rect = displayRect();
					if (rect != null && rect.contains(e.getX(), e.getY())) {
						// Normalised to the drawn picture: a tap 50 px into a picture drawn 200 px
						// wide gives x = 0.25.
						listener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
								(e.getY() - rect.top) / rect.height());
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float current = getScale();
				// The 0.001 margin absorbs float error, so a scale already at medium counts as
				// medium and steps on. With fit 1 and no levels set, taps go 1, 1.75, 3 and back
				// to 1.
				if (current < getMediumScale() - 0.001f) {
					setScale(getMediumScale(), true);
				} else if (current < getMaximumScale() - 0.001f) {
					setScale(getMaximumScale(), true);
				} else {
					setScale(getMinimumScale(), true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The detector gives the old point minus the new one, so subtracting moves the
				// picture with the finger; update() then clamps the offset.
				transX -= dx;
				transY -= dy;
				update();
				return true;
			}
		});
	}

	public void setListener(PhotoViewListener listener) {
		this.listener = listener;
	}

	public void setMinimumScale(float minimumScale) {
		this.minimumScale = minimumScale;
	}

	public void setMediumScale(float mediumScale) {
		this.mediumScale = mediumScale;
	}

	public void setMaximumScale(float maximumScale) {
		this.maximumScale = maximumScale;
	}

	/** The scale that fits the whole photo, as turned, into the view. */
	private float fitScale() {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || w <= 0 || h <= 0) {
			// Without a photo, or before layout gives a size, 1 is used so the scale is never zero
			// and nothing divides by zero.
			return 1f;
		}
		// Rounds to quarter turns, so 90, 270 or -90 degrees swap width and height. E.g. a
		// 2000x1000 photo in a 1000x500 view fits at 0.5, but turned it fits at min(1000/1000,
		// 500/2000) = 0.25.
		boolean turned = Math.round(rotationDegree / 90f) % 2 != 0;
		float dw = turned ? d.getIntrinsicHeight() : d.getIntrinsicWidth();
		float dh = turned ? d.getIntrinsicWidth() : d.getIntrinsicHeight();
		return Math.min(w / dw, h / dh);
	}

	private float getMinimumScale() {
		return minimumScale > 0 ? minimumScale : fitScale();
	}

	private float getMediumScale() {
		// Unset medium and maximum follow the minimum at 1.75 and 3 times it, so they track the
		// fit scale when the size or rotation changes.
		return mediumScale > 0 ? mediumScale : getMinimumScale() * 1.75f;
	}

	private float getMaximumScale() {
		return maximumScale > 0 ? maximumScale : getMinimumScale() * 3f;
	}

	public float getScale() {
		return scale > 0 ? scale : fitScale();
	}

	/** Zooms to scale (kept within the minimum and maximum scales) about the view's centre. */
	public void setScale(float scale, boolean animate) {
		float min = getMinimumScale();
		// max is raised to at least min so the clamp cannot invert; a maximum set below the
		// minimum pins the scale at the minimum.
		float max = Math.max(min, getMaximumScale());
		// Storing a nonzero scale ends fit mode, so later resizes no longer refit until a new
		// drawable resets scale to 0.
		this.scale = Math.max(min, Math.min(max, scale));
		update();
	}

	/** Turns the photo by degrees, clockwise, about the view's centre. */
	public void rotate(float degrees) {
		// The remainder keeps the angle between -360 and 360; a negative sum stays negative.
		rotationDegree = (rotationDegree + degrees) % 360f;
		update();
	}

	public float getRotationDegree() {
		return rotationDegree;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new photo starts unturned, fitted and centred.
		scale = 0;
		rotationDegree = 0;
		transX = 0;
		transY = 0;
		update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilds the matrix for the new size; in fit mode this also picks up the new fit scale.
		update();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a photo the touch goes back to the parent and no gesture is tracked.
		if (getDrawable() == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// A zoomed photo keeps the drag to itself, so the pager does not turn the page.
		if (getParent() != null && getScale() > getMinimumScale() + 0.001f) {
			// Passing false on ACTION_UP hands interception back to the parent once the finger
			// lifts.
			getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
		}
		return true;
	}

	/** Where the photo lies on the view, or null without one. */
	private RectF displayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the picture's own bounds through the current matrix to get where it is drawn.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void update() {
		Drawable d = getDrawable();
		// drawMatrix is still null while the superclass constructor sets a photo from the layout.
		if (d == null || drawMatrix == null) {
			return;
		}
		float s = getScale();
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		float vh = getHeight() - getPaddingTop() - getPaddingBottom();
		drawMatrix.reset();
		// Centres the picture on the origin first, so the scale and rotation both happen about its
		// centre; the last translate then puts that centre at the view centre plus the pan.
		drawMatrix.postTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
		drawMatrix.postScale(s, s);
		drawMatrix.postRotate(rotationDegree);
		// The photo may move only as far as it is larger than the view, and stays centred where
		// it is smaller.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		// E.g. a picture drawn 1500 px wide in a 1000 px view gives maxX 250, so transX stays
		// within -250 to 250; a picture narrower than the view gives 0.
		float maxX = Math.max(0, (rect.width() - vw) / 2f);
		float maxY = Math.max(0, (rect.height() - vh) / 2f);
		transX = Math.max(-maxX, Math.min(maxX, transX));
		transY = Math.max(-maxY, Math.min(maxY, transY));
		drawMatrix.postTranslate(vw / 2f + transX, vh / 2f + transY);
		setImageMatrix(drawMatrix);
	}
}
