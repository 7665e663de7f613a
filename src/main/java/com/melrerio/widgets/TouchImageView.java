/*
 * Shows an image through an image matrix that pinches and drags change. A new drawable, or a
 * measure that changes the view size, refits the image centred at zoom 1. Pinches post a scale and
 * one-finger drags post a translation onto the same matrix. After each step fixTranslation clamps
 * the position, using the fitted size times the current zoom.
 */
package com.melrerio.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view, zooms it with two fingers between the minimum and
 * maximum zoom (1 is the fitted size) and moves the zoomed image with one finger, never past its
 * edges. Clicks and long clicks still reach their listeners.
 */
public class TouchImageView extends ImageView {

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    /**
     * Set on the first finger down and cleared when any finger lifts, so after a pinch the image
     * moves again only on a new touch.
     */
    private boolean dragging;

    private float minScale = 1f;
    private float maxScale = 3f;
    /**
     * Current zoom; 1 is the fitted size.
     */
    private float saveScale = 1f;
    /**
     * The image's size on screen at zoom 1, set by fitImageToView; times saveScale it gives the
     * current content size.
     */
    private float fittedWidth;
    private float fittedHeight;
    private int viewWidth;
    private int viewHeight;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setScaleType(ScaleType.MATRIX);
        // The view is not measured yet, so viewWidth is 0 and this returns at once; the real fit
        // comes from onMeasure.
        fitImageToView();
    }

    public void setMaxZoom(float maxZoom) {
        maxScale = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        minScale = minZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The image view's constructor may set a drawable before init has run.
        if (matrix != null) {
            fitImageToView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refits only when the size really changed, and a refit drops any zoom.
        if (viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            fitImageToView();
        }
    }

    /**
     * Shows the whole image centred in the view and drops any zoom.
     */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // The smaller ratio makes the whole image fit: a 2000x1000 image in a 1000x1000 view gets
        // scale 0.5, shows as 1000x500 and is moved down by 250.
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        fittedWidth = scale * drawable.getIntrinsicWidth();
        fittedHeight = scale * drawable.getIntrinsicHeight();
        saveScale = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - fittedWidth) / 2, (viewHeight - fittedHeight) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so while a pinch is in progress isInProgress
        // holds off the drag below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && !scaleDetector.isInProgress()) {
                    // Moves by the finger's step since the last event, then pulls the image back
                    // within its bounds.
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                    last.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        setImageMatrix(matrix);
        // Passing the event to the superclass keeps click and long click working; returning true
        // keeps the rest of the gesture coming here.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * An image smaller than the view stays centred; a larger one may not leave a gap at its edges.
     */
    private void fixTranslation() {
        float[] values = new float[9];
        matrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float fixX = getFixTranslation(transX, viewWidth, fittedWidth * saveScale);
        float fixY = getFixTranslation(transY, viewHeight, fittedHeight * saveScale);
        matrix.postTranslate(fixX - transX, fixY - transY);
    }

    private static float getFixTranslation(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            // A smaller image is centred: content 600 wide in a view 1000 wide gets offset 200.
            return (viewSize - contentSize) / 2;
        }
        // A larger image's offset is held between viewSize - contentSize and 0: with view 1000 and
        // content 1500, offset 100 becomes 0 and offset -700 becomes -500.
        return Math.min(0, Math.max(viewSize - contentSize, trans));
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The step is clamped so that the total zoom stays in range: at zoom 2.8 a factor of
            // 1.5 would give 4.2, so the zoom becomes 3 and the matrix is scaled by 3/2.8.
            float newScale = Math.max(minScale, Math.min(maxScale, saveScale * detector.getScaleFactor()));
            float factor = newScale / saveScale;
            saveScale = newScale;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            fixTranslation();
            return true;
        }
    }
}
