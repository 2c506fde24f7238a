// Stand-in for the page indicator library (not served by any registry): draws count dots in a row and
// marks the selected one, which follows the pages of the ViewPager that the layout attribute
// piv_viewPager names. The animation type is kept but no animation is drawn.
package com.rd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rd.animation.type.AnimationType;

public class PageIndicatorView extends View {

    private static final int COLOR_DOT = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF555555;

    private int count = 0;
    private int selection = 0;
    private AnimationType animationType;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private final int viewPagerId;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener follow = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelection(position);
        }
    };

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The radius, gap and dot colours are fixed in this stub, whereas the library reads them
        // from layout attributes such as piv_radius, piv_padding, piv_selectedColor and
        // piv_unselectedColor.
        radius = 4 * density;
        gap = 8 * density;
        int attr = context.getResources().getIdentifier("piv_viewPager", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        viewPagerId = a.getResourceId(0, View.NO_ID);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View pager = viewPagerId == View.NO_ID ? null : getRootView().findViewById(viewPagerId);
        if (pager instanceof ViewPager) {
            viewPager = (ViewPager) pager;
            // Only page selections are followed here, and the dot count changes only through
            // setCount, whereas the library can also take the count from the pager's adapter.
            viewPager.addOnPageChangeListener(follow);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(follow);
            viewPager = null;
        }
        super.onDetachedFromWindow();
    }

    public void setCount(int count) {
        this.count = count;
        if (selection >= count) {
            selection = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        if (count > 0) {
            width += (int) (count * 2 * radius + (count - 1) * gap);
        }
        int height = getPaddingTop() + getPaddingBottom() + (int) (2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? COLOR_SELECTED : COLOR_DOT);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
