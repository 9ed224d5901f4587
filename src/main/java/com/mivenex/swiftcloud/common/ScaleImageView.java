package com.mivenex.swiftcloud.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for viewing a picture: the image is fitted into the view and centred, and can be
 * zoomed with two fingers (up to four times the fitted size) and moved with one while zoomed. It
 * never leaves a gap at an edge that the image could fill.
 */
public class ScaleImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float fitScale = 1f;
    private float lastX, lastY;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is the only scale type under which ImageView uses the matrix given to
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // Width and height are still 0 here, so this returns at once; onSizeChanged does the first
        // real fit.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the image to fit the view and centres it. */
    private void fitImage() {
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (imageMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int width = getWidth(), height = getHeight();
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth(), drawableHeight = drawable.getIntrinsicHeight();
        // Takes the smaller ratio so the whole image fits. For a 1080x1920 view and a 2000x1000
        // image: min(0.54, 1.92) = 0.54. That gives 1080x540, moved down (1920 - 540) / 2 = 690.
        fitScale = Math.min(width / drawableWidth, height / drawableHeight);
        imageMatrix.setScale(fitScale, fitScale);
        imageMatrix.postTranslate((width - drawableWidth * fitScale) / 2f, (height - drawableHeight * fitScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // The matrix is only scaled uniformly and translated, so the X scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // Clamps between the fitted size and four times it. With fitScale 0.5, scale 1.8 times
        // factor 1.25 would give 2.25; it is held at 2.0, so postScale applies 2.0 / 1.8 about the
        // focus.
        float target = Math.max(fitScale, Math.min(scale * factor, fitScale * MAX_ZOOM));
        imageMatrix.postScale(target / scale, target / scale, focusX, focusY);
        // Scaling about a focus near an edge can open a gap, so the position is corrected after
        // each step.
        keepInView();
    }

    /** Centres the image along an axis where it is smaller than the view, else closes any gap. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The drawable's bounds, mapped through the matrix, give where the image lies in the view.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        imageMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                correction(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    /**
     * Gives the shift for one axis. With size 1000, span 100..700 fits and moves by 100 to
     * 200..800. Span 50..1500 moves by -50. Span -800..900 moves by 100 to end at the edge.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // With no image, touches get ImageView's usual handling.
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        int last = event.getPointerCount() - 1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only a single finger pans; with two fingers the scale gesture moves the image
                // about its focus.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInView();
                }
                lastX = event.getX(last);
                lastY = event.getY(last);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on from a finger that stays down.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                break;
            default:
                // ACTION_DOWN lands here and sets the start point, so a new drag does not jump.
                lastX = event.getX(last);
                lastY = event.getY(last);
                break;
        }
        // Consuming ACTION_DOWN is what brings the rest of the gesture to this view.
        return true;
    }
}
