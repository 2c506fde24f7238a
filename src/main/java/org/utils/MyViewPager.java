/*
 * A ViewPager whose swiping can be turned off. While the flag set by disableScroll is true, it
 * neither intercepts touches from its children nor handles swipe gestures itself.
 */
package org.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    /**
     * Starts false, so the pager swipes normally until disableScroll(true) is called.
     */
    private Boolean disable = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Block swiping between pages while scrolling is disabled
        return disable ? false :super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Block swiping between pages while scrolling is disabled
        return disable ? false :super.onTouchEvent(event);
    }

    public void disableScroll(Boolean disable) {
        this.disable = disable;
    }

}
