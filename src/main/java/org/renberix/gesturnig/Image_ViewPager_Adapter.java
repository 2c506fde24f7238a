/*
 * Pager adapter that shows a list of image addresses, one image per page, on the details screen.
 * Each page is inflated from image_viewpager_adapter and added to the pager. Picasso loads the
 * address, with its spaces encoded, into the page's image, and shows image_holder while loading
 * and on failure. Pages are removed from the pager when it destroys them.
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

public class Image_ViewPager_Adapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;

    // constructor
    public Image_ViewPager_Adapter(Activity activity, ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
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
        // explicitly below.
        View viewLayout = inflater.inflate(R.layout.image_viewpager_adapter, container, false);

        ImageView img = (ImageView) viewLayout.findViewById(R.id.img);

        // Spaces become %20, so "a b.jpg" becomes "a%20b.jpg".
        String ImageData = _imagePaths.get(position).replaceAll(" ", "%20");

        Picasso.get().load(ImageData).placeholder(R.drawable.image_holder).error(R.drawable.image_holder).into(img);

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
