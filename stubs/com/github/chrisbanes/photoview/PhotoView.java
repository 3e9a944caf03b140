// Stands in for PhotoView of the PhotoView library (package com.github.chrisbanes.photoview), not served
// at the API the app calls. Only what the app calls: isZoomable()/setZoomable(boolean) and
// setOnPhotoTapListener(OnPhotoTapListener). An ImageView that shows its picture fitted and centred;
// when zoomable, a double tap zooms in at the tapped point (and back out), two fingers pinch-zoom, and a
// zoomed picture can be dragged. A single tap reports its position relative to the shown picture.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;
    /**
     * Pinching stops at 4, above PhotoView's default maximum of 3.
     */
    private static final float MAX_SCALE = 4f;

    /** Fits the picture into the view, centred. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and drag on top of the fitted picture. */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private boolean zoomable = true;
    @Nullable
    private OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return reportTap(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomable) return false;
                // Toggles between 1 and 2.5 without animation, unlike PhotoView, which steps
                // through its medium (1.75) and maximum (3) scales before going back.
                if (getScale() < DOUBLE_TAP_SCALE - 0.01f) {
                    zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                } else {
                    resetZoom();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag stops when the finger lifts; PhotoView would also fling the picture.
                if (!zoomable || scaleDetector.isInProgress() || getScale() <= MIN_SCALE) return false;
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomable) return false;
                float scale = getScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    // region public interface

    public boolean isZoomable() {
        return zoomable;
    }

    /**
     * Turning zoom off also shows the whole picture again.
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            resetZoom();
        }
    }

    /**
     * Listener for single taps; null removes it. A view that is neither zoomable nor has a listener
     * leaves touches to its parent.
     */
    public void setOnPhotoTapListener(@Nullable OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    // endregion

    // region picture changes

    /**
     * The picture is always placed through the view's matrix (fitted and centred); other scale types
     * are not used.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // The argument is ignored, so the picture is always fitted and centred, unlike PhotoView,
        // which places it by the given scale type.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        onPictureChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onPictureChanged();
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        onPictureChanged();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    private void onPictureChanged() {
        // Called by the super constructor too, before this class's fields are set.
        if (zoomMatrix == null) return;
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        if (baseMatrix == null) return;
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    // endregion

    // region zoom

    private float getScale() {
        zoomMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float factor = scale / getScale();
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void resetZoom() {
        if (zoomMatrix == null) return;
        zoomMatrix.reset();
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture over the view: centred along a side where it is smaller than the view,
     * and with no gap at an edge where it is larger. Then shows it.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0f;
            float dy = 0f;
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            zoomMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Where the picture is drawn, in the view's content coordinates; null without a sized picture.
     */
    @Nullable
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    // endregion

    // region touch

    private boolean reportTap(float x, float y) {
        if (photoTapListener == null) return false;
        float contentX = x - getPaddingLeft();
        float contentY = y - getPaddingTop();
        RectF rect = getDisplayRect();
        float relativeX;
        float relativeY;
        if (rect != null && rect.width() > 0 && rect.height() > 0) {
            relativeX = (contentX - rect.left) / rect.width();
            relativeY = (contentY - rect.top) / rect.height();
        } else {
            relativeX = getWidth() > 0 ? x / getWidth() : 0f;
            relativeY = getHeight() > 0 ? y / getHeight() : 0f;
        }
        // Taps beside the picture are reported here too, with values outside 0..1. PhotoView
        // reports only taps on the photo here and passes the others to its outside-tap listener.
        photoTapListener.onPhotoTap(this, relativeX, relativeY);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable && photoTapListener == null) {
            // Nothing to do here: a click listener on the view or its parent gets the touch.
            return super.onTouchEvent(event);
        }
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);

        // While zoomed in, drags move the picture instead of letting a parent pager change page.
        ViewParent parent = getParent();
        if (parent != null) {
            boolean zoomed = zoomable && (getScale() > MIN_SCALE || event.getPointerCount() > 1);
            parent.requestDisallowInterceptTouchEvent(zoomed);
        }
        return true;
    }

    // endregion
}
