/*
 * Supplies ViewPager pages, each showing one quote, its author and the author details from a list
 * of maps read by Home's key names. instantiateItem inflates a fresh page and adds it to the
 * pager. It also returns that view as the page key, which isViewFromObject compares by identity
 * and destroyItem removes.
 */
package org.renberix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class Quotes_Adapter extends PagerAdapter {
    private Activity _activity;
    private ArrayList<HashMap<String, String>> _imagePaths;
    private LayoutInflater inflater;

    // constructor
    public Quotes_Adapter(Activity activity,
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
        // The page key is the page view itself, so an identity check is enough. The cast expects
        // the layout root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView txtQuotes, txtAuthor, txtAuthorDetails;

        inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the addView below is the only place the page is
        // attached.
        View viewLayout = inflater.inflate(R.layout.quotes_adapter, container,
                false);

        txtQuotes = (TextView) viewLayout.findViewById(R.id.txtQuotes);
        txtAuthor = (TextView) viewLayout.findViewById(R.id.txtAuthor);
        txtAuthorDetails = (TextView) viewLayout.findViewById(R.id.txtAuthorDetails);

        txtQuotes.setText(_imagePaths.get(position).get(Home.Key_quotes));
        txtAuthor.setText(_imagePaths.get(position).get(Home.Key_author));
        txtAuthorDetails.setText(_imagePaths.get(position).get(Home.Key_author_details));

        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
