package com.belririo.secretpro.myutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the slideshow pages that zooms: pinch or double tap zooms in (up to 4x), a drag
 * moves the zoomed image within its page, and a double tap zooms back out. While zoomed, the
 * parent (the pager) gets no swipes, so a page changes only at normal size.
 */
@SuppressLint("AppCompatCustomView")
public class ScaleImgView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float scale = 1f;
    private float lastRawX, lastRawY;
    private boolean restartDrag = true;

    public ScaleImgView(Context context) {
        this(context, null);
    }

    public ScaleImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // At normal size the view's coordinates are the page's, so the pinch centre
                // becomes the fixed point of the zoom.
                if (scale == 1f) {
                    setPivotX(detector.getFocusX());
                    setPivotY(detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    setZoom(1f);
                } else {
                    setPivotX(e.getX());
                    setPivotY(e.getY());
                    setZoom(DOUBLE_TAP_SCALE);
                }
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1
                || action == MotionEvent.ACTION_POINTER_UP) {
            restartDrag = true;
        } else if (action == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            // Raw (screen) positions, since the view's own coordinates move with the zoom.
            if (!restartDrag) {
                moveBy(event.getRawX() - lastRawX, event.getRawY() - lastRawY);
            }
            restartDrag = false;
        }
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();

        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    private void setZoom(float newScale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        setScaleX(scale);
        setScaleY(scale);
        moveBy(0, 0);
    }

    /**
     * Moves the zoomed view, keeping its page covered; at normal size it stays in place.
     */
    private void moveBy(float dx, float dy) {
        float extra = scale - 1f;
        float x = clamp(getTranslationX() + dx, -(getWidth() - getPivotX()) * extra, getPivotX() * extra);
        float y = clamp(getTranslationY() + dy, -(getHeight() - getPivotY()) * extra, getPivotY() * extra);
        setTranslationX(x);
        setTranslationY(y);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
