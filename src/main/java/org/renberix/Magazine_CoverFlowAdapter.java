/*
 * Supplies bitmaps to the cover-flow widget from the list given in the constructor, using
 * R.drawable.temp_image in place of a null entry or an index outside the list. changeBitmap
 * notifies the widget after the list's contents have changed.
 */
package org.renberix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dolphinwang.imagecoverflow.CoverFlowAdapter;

import java.util.ArrayList;

public class Magazine_CoverFlowAdapter extends CoverFlowAdapter {

    private boolean dataChanged;
    Context context;
    ArrayList<Bitmap> bitmapArray = new ArrayList<>();

    public Magazine_CoverFlowAdapter(Context context, ArrayList<Bitmap> bitmapArray) {

        this.context = context;
        this.bitmapArray = bitmapArray;

    }

    public void changeBitmap() {
        dataChanged = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bitmapArray.size();
    }

    @Override
    public Bitmap getImage(int position) {

        Bitmap coverImg = null;

        // Exception Handling
        try {
            // An index outside the list throws here; the exception is logged and the placeholder
            // is used.
            coverImg = bitmapArray.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (coverImg == null) {
            // The placeholder is decoded again on every call that needs it.
            coverImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.temp_image);
        }

        return coverImg;
    }
}
