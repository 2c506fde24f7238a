/*
 * Works as an adapter-backed horizontal row. When the data changes, it builds one child per item
 * and lays the children side by side, shifted left by mOffsetX. Drags and flings from the
 * GestureDetector change the offset through scrollRowTo, and positionChildren clamps it. A
 * Scroller carries a fling forward frame by frame through computeScroll. A DataSetObserver marks
 * the data as changed and asks for a layout. Because the child index always equals the adapter
 * position, taps and setSelection map children straight to items.
 */
package org.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A one-row list that lays out its items left to right, scrolls sideways and reports taps.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    // How far the row is scrolled to the left, from 0 to mMaxX
    private int mOffsetX = 0;
    /**
     * The furthest the row can scroll: total child width minus the inner width, never below 0. For
     * example, three 200 px items in a 500 px inner width give 100.
     */
    private int mMaxX = 0;
    /**
     * Set by setAdapter and by the observer, so onLayout rebuilds the children only when it is
     * true.
     */
    private boolean mDataChanged = false;
    private Scroller mScroller;
    private GestureDetector mGesture;

    /**
     * A change and an invalidation are handled the same way, with a full rebuild on the next
     * layout.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling, so a moving row can be caught. Returning true
                // lets the detector receive the rest of the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child bounds are in this view's coordinates, and child i is adapter position i,
                // so the hit child maps straight to its item.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A sideways drag belongs to the row, not to a vertical ScrollView around it
                if (Math.abs(distanceX) > Math.abs(distanceY))
                    getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, so the offset grows and the
                // row slides left. For example, an offset of 40 with a 15 px drag becomes 55.
                scrollRowTo(mOffsetX + (int) distanceX);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // velocityX is negated because a leftward fling has negative velocity but must
                // increase the offset. The 0 to mMaxX bounds keep the fling inside the row.
                mScroller.fling(mOffsetX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                // Starts the animation frames that call computeScroll.
                postInvalidateOnAnimation();
                return true;
            }
        });
        // A slow tap is still a tap
        mGesture.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this row.
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        // A new adapter starts scrolled to the left, with no fling still running.
        mOffsetX = 0;
        mScroller.forceFinished(true);
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * The row has no selection; this only scrolls the item into view.
     */
    @Override
    public void setSelection(int position) {
        // The child's current left is already shifted by -mOffsetX, so adding mOffsetX back gives
        // its unscrolled x. For example, with no padding, offset 100 and left 300, the target is
        // 400, which brings the item to the left edge, capped at mMaxX.
        if (position >= 0 && position < getChildCount())
            scrollRowTo(getChildAt(position).getLeft() - getPaddingLeft() + mOffsetX);
    }

    /**
     * Without a fixed height the row is as tall as its first item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // Before the first layout there are no children, so view 0 is built only to be
            // measured and is not kept.
            View first = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
            if (first.getLayoutParams() == null)
                first.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // An AT_MOST limit caps the height. For example, a 120 px item with 8 px padding on
            // each side gives 136, and a 100 px limit cuts it to 100.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            // Without an adapter, the row is left empty.
            removeAllViewsInLayout();
            return;
        }
        if (mDataChanged) {
            // Every item keeps its view (no recycling), which suits the short strips this shows.
            // Each position gets its old view back as convertView, so notifyDataSetChanged only
            // rebinds
            ArrayList<View> views = new ArrayList<>();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View old = i < getChildCount() ? getChildAt(i) : null;
                views.add(mAdapter.getView(i, old, this));
            }
            // All views are removed and added again in order, which keeps child index equal to
            // position and drops children beyond the new count.
            removeAllViewsInLayout();
            for (View view : views) {
                LayoutParams params = view.getLayoutParams();
                if (params == null)
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // addViewInLayout with true adds the view without starting another layout request
                // while this layout runs.
                addViewInLayout(view, -1, params, true);
            }
            mDataChanged = false;
        }
        // The inner size is used for MATCH_PARENT children and as the height cap for wrap-content
        // children.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int childWidth = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : params.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeight = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(childWidth, childHeight);
        }
        // Children are measured and placed on every layout pass, not only after a data change.
        positionChildren();
    }

    /**
     * Places the items side by side, shifted left by the scroll offset.
     */
    private void positionChildren() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++)
            total += getChildAt(i).getMeasuredWidth();
        mMaxX = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
        // Clamping here covers drags, flings, setSelection and shrinking data alike.
        mOffsetX = Math.max(0, Math.min(mOffsetX, mMaxX));

        int x = getPaddingLeft() - mOffsetX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void scrollRowTo(int offsetX) {
        // Any value is accepted here, because positionChildren clamps it.
        mOffsetX = offsetX;
        positionChildren();
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the fling ends, which stops the frames.
        if (mScroller.computeScrollOffset()) {
            scrollRowTo(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    /**
     * Every touch goes to the gesture detector for scrolling and taps; the items still see it too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = mGesture.onTouchEvent(ev);
        // The children always get the event, and the row reports it as handled if either the
        // detector or a child used it.
        return super.dispatchTouchEvent(ev) | handled;
    }
}
