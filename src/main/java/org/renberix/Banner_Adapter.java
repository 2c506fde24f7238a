/*
 * A ViewPager adapter that builds one banner page per map, inflating banner_adapter and passing
 * the value under Home.Key_banner_image to SetImage.set. instantiateItem adds the page to the
 * pager and returns the page itself as its key, and destroyItem removes that same view.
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

public class Banner_Adapter extends PagerAdapter {

	private Activity _activity;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> _imagePaths;

	// constructor
	public Banner_Adapter(Activity activity,ArrayList<HashMap<String, String>> imagePaths) {
		this._activity = activity;
		this._imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return this._imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Casts the key to RelativeLayout, as destroyItem also does, so the banner layout's root
		// must be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView img;
		// The inflater is fetched again on every page creation, so the field only holds the most
		// recent one.
		inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View viewLayout = inflater.inflate(R.layout.banner_adapter,	container, false);

		img = (ImageView) viewLayout.findViewById(R.id.img);
		
		// The empty-string prefix turns a missing value into the text "null" rather than a null
		// reference.
		String URLImage = ""+_imagePaths.get(position).get(Home.Key_banner_image);
		
		SetImage.set(_activity, URLImage, img);
		
		((ViewPager) container).addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}
