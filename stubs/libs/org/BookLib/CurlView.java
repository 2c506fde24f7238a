// Stand-in for the page-curl book view (not served by any registry). The real one is a GL page-curl
// renderer; this is a plain View that shows the pages flat, with no curl. It asks its PageProvider to
// fill the page(s) in view at the page size (one page, or two side by side in SHOW_TWO_PAGES mode: the
// current index on the right and the one before it on the left), draws the bitmaps the provider set
// inside the margins, turns pages on a horizontal swipe (one page, or two in two-page mode) and on
// setCurrentIndex, and tells its SizeChangedObserver when the view's size changes.
package org.BookLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CurlView extends View {

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private PageProvider pageProvider;
    private SizeChangedObserver sizeChangedObserver;
    private int currentIndex = 0;
    private int viewMode = SHOW_ONE_PAGE;
    private float marginLeft, marginTop, marginRight, marginBottom;
    private boolean holdUpdates = false;
    private final CurlPage leftPage = new CurlPage();
    private final CurlPage rightPage = new CurlPage();
    private final RectF leftRect = new RectF();
    private final RectF rightRect = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
        updatePages();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        sizeChangedObserver = observer;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        updatePages();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        updatePages();
    }

    // Margins are fractions of the view's width (left, right) and height (top, bottom).
    public void setMargins(float left, float top, float right, float bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        updatePages();
    }

    // Nothing runs in the background in the stand-in, so pausing and resuming have nothing to do.
    public void onPause() {
    }

    public void onResume() {
    }

    private int pageCount() {
        return pageProvider == null ? 0 : pageProvider.getPageCount();
    }

    // Highest index that still shows a page: in two-page mode the last page may sit alone on the left.
    private int lastIndex() {
        int count = pageCount();
        return viewMode == SHOW_TWO_PAGES ? count : count - 1;
    }

    private void updatePages() {
        if (holdUpdates) {
            return;
        }
        if (currentIndex > lastIndex()) {
            currentIndex = lastIndex();
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        int width = getWidth();
        int height = getHeight();
        if (pageProvider == null || width == 0 || height == 0) {
            invalidate();
            return;
        }
        float left = width * marginLeft;
        float top = height * marginTop;
        float right = width - width * marginRight;
        float bottom = height - height * marginBottom;
        int count = pageCount();
        if (viewMode == SHOW_TWO_PAGES) {
            leftRect.set(left, top, width / 2f, bottom);
            rightRect.set(width / 2f, top, right, bottom);
            fill(leftPage, leftRect, currentIndex - 1, count);
        } else {
            rightRect.set(left, top, right, bottom);
            leftPage.clear();
        }
        fill(rightPage, rightRect, currentIndex, count);
        invalidate();
    }

    private void fill(CurlPage page, RectF rect, int index, int count) {
        if (index < 0 || index >= count) {
            page.clear();
            return;
        }
        int pageWidth = Math.max(1, Math.round(rect.width()));
        int pageHeight = Math.max(1, Math.round(rect.height()));
        pageProvider.updatePage(page, pageWidth, pageHeight, index);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) {
            holdUpdates = true;
            try {
                sizeChangedObserver.onSizeChanged(w, h);
            } finally {
                holdUpdates = false;
            }
        }
        updatePages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewMode == SHOW_TWO_PAGES) {
            drawPage(canvas, leftPage, leftRect);
        }
        drawPage(canvas, rightPage, rightRect);
    }

    private void drawPage(Canvas canvas, CurlPage page, RectF rect) {
        Bitmap bitmap = page.getFront();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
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
                    int step = viewMode == SHOW_TWO_PAGES ? 2 : 1;
                    int next = dx < 0 ? currentIndex + step : currentIndex - step;
                    if (next >= 0 && next <= lastIndex()) {
                        setCurrentIndex(next);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
