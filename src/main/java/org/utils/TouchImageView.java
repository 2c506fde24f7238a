package org.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch or a double tap and pans while zoomed.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    // Null while ImageView's constructor runs, which may already set a drawable
    private Matrix mMatrix;
    private float mZoom = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mZoom > 1f)
                    fitImage();
                else
                    zoomBy(2.5f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mZoom > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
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
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, a pager around the image must not take the drag for a page swipe
        if (mZoom > 1f)
            getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Back to zoom 1: the whole picture scaled to fit and centred. A drawable with no size of its
     * own (a plain shape) is simply stretched over the view by ImageView.
     */
    private void fitImage() {
        if (mMatrix == null)
            return;
        mZoom = 1f;
        Drawable d = getDrawable();
        if (!hasSize(d) || getWidth() == 0)
            return;
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!hasSize(getDrawable()))
            return;
        float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
        factor = zoom / mZoom;
        mZoom = zoom;
        mMatrix.postScale(factor, factor, focusX, focusY);
        keepInside();
        setImageMatrix(mMatrix);
    }

    private boolean hasSize(Drawable d) {
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
    }

    /**
     * Centres the picture on an axis where it is smaller than the view, and otherwise stops it
     * from leaving a gap at an edge.
     */
    private void keepInside() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.width() <= getWidth())
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        else if (rect.left > 0)
            dx = -rect.left;
        else if (rect.right < getWidth())
            dx = getWidth() - rect.right;
        if (rect.height() <= getHeight())
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        else if (rect.top > 0)
            dy = -rect.top;
        else if (rect.bottom < getHeight())
            dy = getHeight() - rect.bottom;
        mMatrix.postTranslate(dx, dy);
    }
}
