/*
 * Pager adapter for the zoom viewer. Each page inflates one layout, loads the full-size image
 * stored under Key_gallery_image into its TouchImageView via SetImage.setHolder, and adds the page
 * to the ViewPager. The inflated view itself is returned as the page key, which isViewFromObject
 * compares by identity and destroyItem removes.
 */
package org.renberix;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.TouchImageView;

public class Gallery_image_zoom_Adapter extends PagerAdapter {


    private LayoutInflater inflater;

    private Activity _activity;
    private ArrayList<HashMap<String, String>> _imagePaths;
    public Gallery_image_zoom_Adapter(Activity activity,
                                      ArrayList<HashMap<String, String>> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Both this cast and the one in destroyItem require the page layout's root to be a
        // RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot set to false and added explicitly below, so the view is
        // attached exactly once.
        View viewLayout = inflater.inflate(R.layout.gallaery_zoom_image_adapter, container,
                false);

        TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.img_fullscreen);

        String dataStr = "" + _imagePaths.get(position).get(Gallery_Image.Key_gallery_image);
        SetImage.setHolder(_activity, dataStr, imgDisplay);

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
