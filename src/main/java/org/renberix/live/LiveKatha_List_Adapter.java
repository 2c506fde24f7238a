/*
 * Renders each row map of the live katha list as an image-only row. getView inflates
 * livekatha_list_adapter only when no recycled view is offered, and caches its views in a
 * MyHolderView through the view tag. It then has Picasso load the map's "thumb" URL into the
 * image.
 */
package org.renberix.live;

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

public class LiveKatha_List_Adapter extends BaseAdapter {
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
    /**
     * Static, so each new adapter overwrites it with an inflater from its own activity.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;

    class MyHolderView {
        ImageView img;
        TextView txt;

        MyHolderView(View v) {
            img = (ImageView) v.findViewById(R.id.img);
            txt = (TextView) v.findViewById(R.id.txt);
        }
    }

    public LiveKatha_List_Adapter(Activity a, ArrayList<HashMap<String, String>> arrayList) {
        this.activity = a;
        // The caller's list is kept by reference. Later changes to it show after
        // notifyDataSetChanged.
        this.dataArray = arrayList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the row map. Row data is read from dataArray by
        // position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolderView holderView;
        // A recycled row already carries its holder in the tag, which skips repeated findViewById
        // calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.livekatha_list_adapter, null);
            holderView = new MyHolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (MyHolderView) convertView.getTag();
        }
        HashMap<String, String> tempHash = dataArray.get(position);
        // The text view is hidden on every bind, so rows show only the thumbnail.
        holderView.txt.setVisibility(View.GONE);
        // Only spaces are encoded: "a b.jpg" becomes "a%20b.jpg". All other characters pass
        // through unchanged.
        String thumbImage = tempHash.get(LiveKatha_Activity.Key_thumb).replaceAll(" ", "%20");
        // Loading into a recycled ImageView cancels any earlier Picasso request for it. The
        // placeholder shows while loading and on failure.
        Picasso.get().load(thumbImage).placeholder(R.drawable.image_holder).error(R.drawable.image_holder).into(holderView.img);
        return convertView;
    }
}
