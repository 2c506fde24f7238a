// Stand-in for the image cover-flow library (not served by any registry): shows the adapter's images
// with the current one large in the centre and its neighbours smaller at the sides (setVisibleImage
// images in all, wrapping round the ends). At first the middle one of the first visible images is in
// front. A horizontal swipe moves one image; a tap on the front image calls the ImageClickListener.
// The StateListener hears which image is in front (imageOnTop) and when a drawing pass has finished
// (invalidationCompleted).
package com.dolphinwang.imagecoverflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CoverFlowView extends View {

    public interface ImageClickListener {
        void onClick(CoverFlowView view, int position);
    }

    public interface StateListener {
        void imageOnTop(CoverFlowView view, int position, float left, float top, float right, float bottom);

        void invalidationCompleted(CoverFlowView view);
    }

    private static final float FRONT_HEIGHT = 0.8f;
    private static final float SIDE_SCALE = 0.75f;

    private CoverFlowAdapter adapter;
    private ImageClickListener imageClickListener;
    private StateListener stateListener;
    private int visibleImage = 3;
    private int current = 0;
    private int reportedTop = -1;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (current >= count()) {
                current = 0;
            }
            reportedTop = -1;
            reportTop();
            invalidate();
        }
    };

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(CoverFlowAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        current = count() > 0 ? (Math.min(visibleImage, count()) - 1) / 2 : 0;
        reportedTop = -1;
        reportTop();
        invalidate();
    }

    public void setVisibleImage(int count) {
        visibleImage = count;
        invalidate();
    }

    public void setImageClickListener(ImageClickListener listener) {
        imageClickListener = listener;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int wrap(int position) {
        int n = count();
        return ((position % n) + n) % n;
    }

    // Where the image at the given distance from the front one is drawn (negative: to the left).
    private RectF imageRect(Bitmap bitmap, int distance) {
        float scale = (float) Math.pow(SIDE_SCALE, Math.abs(distance));
        float height = getHeight() * FRONT_HEIGHT * scale;
        float width = height;
        if (bitmap != null && bitmap.getHeight() > 0) {
            width = height * bitmap.getWidth() / bitmap.getHeight();
        }
        float frontHeight = getHeight() * FRONT_HEIGHT;
        float step = frontHeight * 0.45f;
        float centreX = getWidth() / 2f;
        for (int d = 1; d <= Math.abs(distance); d++) {
            centreX += Math.signum(distance) * step * (float) Math.pow(SIDE_SCALE, d - 1);
        }
        float centreY = getHeight() / 2f;
        return new RectF(centreX - width / 2, centreY - height / 2, centreX + width / 2, centreY + height / 2);
    }

    private void reportTop() {
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener == null || count() == 0 || reportedTop == current) {
                    return;
                }
                reportedTop = current;
                RectF r = imageRect(adapter.getImage(current), 0);
                stateListener.imageOnTop(CoverFlowView.this, current, r.left, r.top, r.right, r.bottom);
            }
        });
    }

    private void move(int step) {
        if (count() == 0) {
            return;
        }
        current = wrap(current + step);
        reportTop();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        if (n == 0) {
            return;
        }
        int side = (Math.min(visibleImage, n) - 1) / 2;
        // farthest first, so the nearer images lie over them
        for (int d = side; d >= 0; d--) {
            paint.setAlpha(d == 0 ? 255 : 170);
            drawImage(canvas, current - d, -d);
            if (d > 0) {
                drawImage(canvas, current + d, d);
            }
        }
        if (stateListener != null) {
            stateListener.invalidationCompleted(this);
        }
    }

    private void drawImage(Canvas canvas, int position, int distance) {
        Bitmap bitmap = adapter.getImage(wrap(position));
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect(bitmap, distance), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    move(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop && count() > 0) {
                    RectF r = imageRect(adapter.getImage(current), 0);
                    if (r.contains(event.getX(), event.getY()) && imageClickListener != null) {
                        imageClickListener.onClick(this, current);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
