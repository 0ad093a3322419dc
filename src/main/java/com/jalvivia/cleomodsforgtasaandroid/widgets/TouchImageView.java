/*
 * ImageView that supports pinch zoom and one-finger panning through its own Matrix. fitImage
 * rebuilds the matrix to center-fit the drawable, then scales it by the current zoom. It runs
 * whenever the drawable, the view size or setZoom changes, and discards any pan. Gestures change
 * the matrix in place: the scale listener multiplies it and touch moves translate it. Each such
 * change ends with fixTranslation, which pulls the image back so it fills the view or is centered
 * in it. zoom stays between 1 and MAX_ZOOM.
 */
package com.jalvivia.cleomodsforgtasaandroid.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted size; 1 means the whole image fits the view.
     */
    private float zoom = 1f;
    private PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is cut so the resulting zoom stays in range. At zoom 3.5 a pinch of
                // 1.5 would give 5.25, which clamps to 4, so factor = 4 / 3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // Scaling around the focus point keeps the spot between the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        // Rebuilds the matrix, so any pan or pinch state is replaced by a centered view at the new
        // zoom.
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects a pinch that this
        // event is part of.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is suppressed during a pinch. last is still updated so the first move
                // after the pinch does not jump.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, panning continues from another pointer: index 1 if the
                // lifted one was index 0, else index 0. This avoids jumping back to the lifted
                // finger's position.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // setImageDrawable can run from the ImageView constructor before this class's fields are
        // initialized, so matrix may still be null. With no drawable or no size yet there is
        // nothing to fit.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // setRectToRect replaces the whole matrix with the centered fit; the zoom is then applied
        // around the view's center.
        matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's bounds through the matrix to find where the image now lies in the
        // view.
        matrix.mapRect(rect);
        matrix.postTranslate(fixOffset(rect.left, rect.right, getWidth()), fixOffset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private float fixOffset(float start, float end, float size) {
        // When the image is no larger than the view along this axis, it is centered. Example: size
        // 100 and image 10..70 give (100 - 70 - 10) / 2 = 10, moving it to 20..80.
        if (end - start <= size) {
            return (size - end - start) / 2f;
        }
        // When the image is larger, a gap at the start is closed (20..220 shifts by -20), or a gap
        // at the end; if it already covers the view it stays put.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
