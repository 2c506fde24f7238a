/*
 * Pager adapter that builds one page per row of the list, with an image, a title and HTML details.
 * Each of the three is hidden when its value is empty or the text "null". The constructor keeps
 * the list reference it is given. Tapping an image opens it in ImageZoom_Dialog.
 */
package org.renberix;

import android.app.Activity;
import android.content.Context;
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

public class Prasadi_Place_Adapter  extends PagerAdapter {
    private Activity _activity;
    private ArrayList<HashMap<String,String>> _imagePaths;
    private LayoutInflater inflater;
    // constructor
    public Prasadi_Place_Adapter(Activity activity, ArrayList<HashMap<String,String>> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }
    @Override
    public int getCount() {
        return this._imagePaths.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated layout roots, so the cast here and in destroyItem assumes the
        // layout root is a RelativeLayout.
        return view == ((RelativeLayout)  object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.prasadi_place_adapter, container,
                false);
        final ImageView imgDisplay = (ImageView) viewLayout
                .findViewById(R.id.img);
        TextView txtTitle=viewLayout.findViewById(R.id.txtTitle);
        TextView txtDetails=viewLayout.findViewById(R.id.txtDetails);

        // Prefixing "" turns a missing key's null into the string "null", which the checks below
        // treat like an empty value.
        final String simages = "" + this._imagePaths.get(position).get(Prasadi_Place.Key_images);
        final String sdetails= "" + this._imagePaths.get(position).get(Prasadi_Place.Key_placeDetails);
        final String stitle="" + this._imagePaths.get(position).get(Prasadi_Place.Key_placeName);
        if (!simages.equals("") && !simages.toLowerCase().equals("null")) {
            imgDisplay.setVisibility(View.VISIBLE);
            SetImage.set(_activity, simages,imgDisplay);

            imgDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The zoom dialog gets a transparent window, ignores taps outside it but can
                    // be cancelled with back, and keeps the soft keyboard hidden.
                    ImageZoom_Dialog cdd = new ImageZoom_Dialog(_activity, simages);
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    cdd.setCanceledOnTouchOutside(false);
                    cdd.setCancelable(true);
                    cdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    cdd.show();
                }
            });
        }else{
            imgDisplay.setVisibility(View.GONE);
        }

        if (!sdetails.equals("") && !sdetails.toLowerCase().equals("null")) {
            txtDetails.setVisibility(View.VISIBLE);
            // API 24 and later use the flag-taking fromHtml overload; older devices fall back to
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtDetails.setText(Html.fromHtml(sdetails, Html.FROM_HTML_MODE_LEGACY));
            } else {
                txtDetails.setText(Html.fromHtml(sdetails));
            }
        }else{
            txtDetails.setVisibility(View.GONE);
        }


        if (!stitle.equals("") && !stitle.toLowerCase().equals("null")) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(stitle);
        }else{
            txtTitle.setVisibility(View.GONE);
        }
        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
