package org.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridview extends GridView {
    boolean expanded = false;

    public MyGridview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyGridview(Context context) {
        super(context);
    }

    public MyGridview(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16777215 (0xFFFFFF) fits within the 30-bit size field.
        if (isExpanded()) {
            // Measure with a huge AT_MOST height so every item is laid out at full height
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(16777215, MeasureSpec.AT_MOST));
            // Fixing the layout height to the measured height lets the parent show every item. The
            // layout params must already be set.
            getLayoutParams().height = getMeasuredHeight();
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
