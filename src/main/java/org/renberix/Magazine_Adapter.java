/*
 * Feeds a ViewPager one page per entry of a list of string maps. Each page is inflated from
 * magazine_adapter and gets the image path stored under ChintanMagazine.Key_mzp_image_thumb,
 * loaded through SetImage. Pages are built in instantiateItem and removed in destroyItem. The
 * adapter keeps the constructor's list reference, so changes to that list appear after
 * notifyDataSetChanged.
 */
package org.renberix;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class Magazine_Adapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<HashMap<String, String>> _imagePaths;
    private LayoutInflater inflater;

    // constructor
    public Magazine_Adapter(Activity activity,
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
        // instantiateItem returns the page view itself, so identity identifies the page; the cast
        // needs magazine_adapter's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated without attaching, then added to the pager once below.
        View viewLayout = inflater.inflate(R.layout.magazine_adapter, container,
                false);

        ImageView imgPager = (ImageView) viewLayout.findViewById(R.id.img);
        // A missing key becomes the text "null" rather than a null reference.
        String sImgPath = "" + this._imagePaths.get(position).get(ChintanMagazine.Key_mzp_image_thumb);
        SetImage.set(_activity, sImgPath, imgPager);

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
