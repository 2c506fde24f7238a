/*
 * Supplies the pages of a ViewPager, one per map in the list, each showing an image, a quote, an
 * author and author details. instantiateItem inflates a page layout, reads the four values by the
 * Golden_Thoughts keys, hides each view whose value is empty or the text "null", adds the page to
 * the container and returns the page's root view as the page key. isViewFromObject and destroyItem
 * both cast that key to RelativeLayout, so the layout's root must be one. Tapping a shown image
 * opens it in a zoom dialog.
 */
package org.renberix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.ImageZoom_Dialog;

public class Golden_Thoughts_Adapter extends PagerAdapter {

	// Declare Variables
	private ArrayList<HashMap<String, String>> _imagePaths;
	/**
	 * The hosting activity supplies the layout inflater and is the context for image loading and
	 * the zoom dialog.
	 */
	private Activity _activity;
	private LayoutInflater inflater;

	// constructor
	public Golden_Thoughts_Adapter(Activity activity,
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
		// The key compared here is the root view returned by instantiateItem, so a page matches
		// only its own view.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.golden_thoughts_adapter,
				container, false);

		final ImageView imgDisplay;

		TextView txtThought, txtAuthor, txtAuthorDetails;

		imgDisplay = (ImageView) viewLayout.findViewById(R.id.img);
		txtThought = (TextView) viewLayout.findViewById(R.id.txtThought);
		txtAuthor = (TextView) viewLayout.findViewById(R.id.txtAuthor);
		txtAuthorDetails = (TextView) viewLayout.findViewById(R.id.txtAuthorDetails);

		String author = "", author_details = "", quotes = "";
		// Prefixing "" turns a missing or null map value into the text "null", which is why each
		// check below treats "null" (in any letter case) the same as an empty string.
		final String images = "" + _imagePaths.get(position).get(
				Golden_Thoughts.Key_images);
		author += _imagePaths.get(position).get(
				Golden_Thoughts.Key_author);
		author_details += _imagePaths.get(position).get(
				Golden_Thoughts.Key_author_details);
		quotes += _imagePaths.get(position).get(
				Golden_Thoughts.Key_quotes);

		if(images.equals("") || images.toLowerCase().equals("null")){
			imgDisplay.setVisibility(View.GONE);
		}else {
			imgDisplay.setVisibility(View.VISIBLE);
			SetImage.setRound(_activity, images, imgDisplay);
			imgDisplay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageZoom_Dialog dialog = new ImageZoom_Dialog(_activity, images);
					// A transparent window background leaves only the zoomed image visible;
					// touches outside do not close the dialog, but the back key does.
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(true);
					dialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					dialog.show();
				}
			});
		}

		if(quotes.equals("") || quotes.toLowerCase().equals("null")){
			txtThought.setVisibility(View.GONE);
		}else {
			txtThought.setVisibility(View.VISIBLE);

			// The two-argument fromHtml exists only from API 24, so older devices fall back to the
			// one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// for 24 api and more
				txtThought.setText(Html.fromHtml(quotes, Html.FROM_HTML_MODE_LEGACY));
			} else {
				// or for older api
				txtThought.setText(Html.fromHtml(quotes));
			}

		}


		if(author.equals("") || author.toLowerCase().equals("null")){
			txtAuthor.setVisibility(View.GONE);
		}else {
			txtAuthor.setVisibility(View.VISIBLE);
			txtAuthor.setText(author);
		}


		if(author_details.equals("") || author_details.toLowerCase().equals("null")){
			txtAuthorDetails.setVisibility(View.GONE);
		}else {
			txtAuthorDetails.setVisibility(View.VISIBLE);
			txtAuthorDetails.setText(author_details);
		}


		((ViewPager) container).addView(viewLayout);

		// This returned view is the object later passed to isViewFromObject and destroyItem.
		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}
}
