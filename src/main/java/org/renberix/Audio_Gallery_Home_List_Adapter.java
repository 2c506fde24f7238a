/*
 * A list adapter that shows one album image per map in the supplied list, loading the URL stored
 * under Home.Key_album_image with Picasso and showing the temp_music drawable while loading or if
 * loading fails. Each newly inflated row has its inner LinearLayout resized once to the given
 * size, and the row's holder is kept in the view tag so recycled rows skip the lookups and
 * resizing.
 */
package org.renberix;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows album images in cells whose width is fixed to the pixel value passed in as height.
 */
public class Audio_Gallery_Home_List_Adapter extends BaseAdapter {

    private Activity activity;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show up on the
     * next refresh.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    int mHeight = 0;
    /**
     * Static and shared by every instance, so each constructor call replaces it with an inflater
     * from the newest activity.
     */
    private static LayoutInflater inflater;

    public Audio_Gallery_Home_List_Adapter(Activity a, int height, ArrayList<HashMap<String, String>> array) {
        activity = a;
        dataArray = array;
        mHeight = height;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return dataArray.size();
    }

    public Object getItem(int position) {
        // Returns the position rather than the row's map, so callers index dataArray themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        MyHolderView holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.audio_gallery_home_list_adapter, null);
            holder = new MyHolderView(vi);
            vi.setTag(holder);
        } else {
            holder = (MyHolderView) vi.getTag();
        }

        // Only spaces are percent-encoded before loading. The map must contain this key, because a
        // missing value gives null here and replaceAll is then called on it.
        String image = dataArray.get(position).get(Home.Key_album_image).replaceAll(" ", "%20");

        // The same drawable serves as placeholder and error image, so a failed load looks the same
        // as one still in progress.
        Picasso.get().load(image).placeholder(R.drawable.temp_music).error(R.drawable.temp_music).into(holder.img);

        return vi;
    }

    class MyHolderView {

        ImageView img;
        LinearLayout lay;

        MyHolderView(View v) {
            img = (ImageView) v.findViewById(R.id.img);
            lay = (LinearLayout) v.findViewById(R.id.lay);

            // The width is the value passed in and the height fills the parent. RelativeLayout
            // params only take effect when lay's parent is a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mHeight, RelativeLayout.LayoutParams.MATCH_PARENT);

            lay.setLayoutParams(params);
            lay.requestLayout();
        }

    }
}
