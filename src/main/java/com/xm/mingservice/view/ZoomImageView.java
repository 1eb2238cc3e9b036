/*
 * Drives the image matrix from a pinch detector. fit() resets the matrix to the centred fit with
 * scale 1, and each pinch step multiplies the matrix around the focus point while scale tracks the
 * total zoom. Setting a drawable or resizing the view refits the picture.
 */
package com.xm.mingservice.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted and centred and zooms it with two fingers, from the
 * fitted size up to four times, around the point between the fingers.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * Zoom relative to the fitted size, kept between 1 and MAX_SCALE; it must match the factor
     * already applied to matrix.
     */
    private float scale = 1f;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // At scale 3 a step with factor 1.5 would reach 4.5, so it is capped at 4 and the
                // matrix grows by 4/3.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                // Pinching below the fit snaps back to the centred fit instead of shrinking, which
                // also drops any earlier shift.
                if (target == 1f) {
                    fit();
                } else {
                    matrix.postScale(target / scale, target / scale, d.getFocusX(), d.getFocusY());
                    scale = target;
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so the detector sees whole gestures; one-finger drags have no
        // effect.
        detector.onTouchEvent(event);
        return true;
    }

    private void fit() {
        Drawable d = getDrawable();
        scale = 1f;
        // Before layout, or without a drawable that has a size, there is nothing to fit; scale is
        // still reset, and onSizeChanged refits later.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }
}
