/*
 * Pager adapter for the banner images inside one row of the page list. Each page is inflated from
 * image_viewpager_adapter, added to the pager, and filled by Picasso from its address with spaces
 * encoded. A tap on an image reports the row position given to the constructor, not the page
 * index, to Gesturing_Activity.onClick, so the activity must be a Gesturing_Activity.
 */
package org.renberix.gesturnig;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.renberix.R;

public class Image_Click_ViewPager_Adapter extends PagerAdapter {

    /**
     * The list row this pager belongs to; every page's tap reports this value.
     */
    int possItem = 0;

    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;

    // constructor
    public Image_Click_ViewPager_Adapter(Activity activity, int position, ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
        this.possItem = position;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated view itself, whose root is cast to RelativeLayout here
        // and in destroyItem.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The container supplies the layout parameters, but attach is false, so the view is added
        // to the pager explicitly below.
        View viewLayout = inflater.inflate(R.layout.image_viewpager_adapter, container, false);

        ImageView img = (ImageView) viewLayout.findViewById(R.id.img);

        // Spaces become %20, so "a b.jpg" becomes "a%20b.jpg".
        String ImageData = _imagePaths.get(position).replaceAll(" ", "%20");

        Picasso.get().load(ImageData).placeholder(R.drawable.image_holder).error(R.drawable.image_holder).into(img);

        ((ViewPager) container).addView(viewLayout);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((Gesturing_Activity) _activity).onClick(possItem);
            }
        });

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
