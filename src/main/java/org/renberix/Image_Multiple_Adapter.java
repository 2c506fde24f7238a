/*
 * Pages through a list of maps in a ViewPager, showing in each page a zoomable TouchImageView
 * loaded from the entry named by the key given to the constructor. The page key is the inflated
 * root view, which isViewFromObject and destroyItem cast to RelativeLayout.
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

public class Image_Multiple_Adapter extends PagerAdapter {

	// Declare Variables
	private ArrayList<HashMap<String, String>> dataArray;
	/**
	 * Names which map entry holds each page's image, so one adapter can serve lists with different
	 * field names.
	 */
	String Key_Image = "";
	private Activity _activity;
	private LayoutInflater inflater;

	// constructor
	public Image_Multiple_Adapter(Activity activity,
                                  ArrayList<HashMap<String, String>> imagePaths,
                                  String keyImage) {
		this._activity = activity;
		this.dataArray = imagePaths;
		Key_Image = keyImage;
	}

	@Override
	public int getCount() {
		return this.dataArray.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.image_multiple_adapter,
				container, false);

		final TouchImageView imgDisplay;
		imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.img_fullscreen);

		String image = "";
		// A missing entry becomes the text "null", which is passed on to SetImage.setHolder
		// unchecked.
		image += dataArray.get(position).get(Key_Image);
		SetImage.setHolder(_activity, image, imgDisplay);

		((ViewPager) container).addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}
}
