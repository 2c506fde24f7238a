// Stand-in for the image cover-flow library (not served by any registry): the source of images for
// CoverFlowView. Subclasses give the count and the bitmap at a position; notifyDataSetChanged makes the
// view draw them again.
package com.dolphinwang.imagecoverflow;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;

public abstract class CoverFlowAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract Bitmap getImage(int position);

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
