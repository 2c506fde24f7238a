/*
 * Binds a list of string maps to rows that each show an album name and a thumbnail. getView
 * inflates a row only when no recycled view is given, and keeps the row's child views in a holder
 * stored as the view's tag, so a reused row skips the lookups. The thumbnail address has its
 * spaces encoded before Picasso loads it into the row's image.
 */
package org.renberix.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;

public class Gallery_Temple_List_Adapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list itself, not a copy, and rows read it by
     * position.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    /**
     * Static, so all instances share one inflater, and each constructor replaces it with one from
     * its own activity.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;

    public Gallery_Temple_List_Adapter(Activity a, ArrayList<HashMap<String, String>> array) {
        activity = a;
        dataArray = array;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row's map; code that needs the data indexes dataArray
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyHolderView holderView;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.gallery_temple_list_adapter, null);

            holderView = new MyHolderView(convertView);

            convertView.setTag(holderView);

        } else {

            holderView = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> itemMap = dataArray.get(position);

        String HeadingData = itemMap.get(Gallery_Temple_Activity.Key_album_name);
        // Each space becomes %20, so "a b.jpg" becomes "a%20b.jpg"; the thumb key must be present,
        // since replaceAll is called on its value.
        String ImageData = itemMap.get(Gallery_Temple_Activity.Key_album_image_thumb).replaceAll(" ", "%20");

        holderView.txt.setText(HeadingData);

        // The image_holder drawable is shown while the image loads and stays if the load fails.
        Picasso.get().load(ImageData).placeholder(R.drawable.image_holder).error(R.drawable.image_holder).into(holderView.img);

        return convertView;
    }

    class MyHolderView {

        TextView txt;

        ImageView img;

        MyHolderView(View v) {

            img = (ImageView) v.findViewById(R.id.img);
            txt = (TextView) v.findViewById(R.id.txt);
        }
    }
}
