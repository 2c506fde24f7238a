/*
 * Binds artist maps to rows of artist_list_adapter and reuses row views through a MyHolderView
 * kept in each view's tag. Each row shows the artist name, a fixed "Artist" subtitle and an image
 * that Picasso loads.
 */
package org.talroro;

import android.app.Activity;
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

public class Artist_list_Adapter extends BaseAdapter {

    // Declare Variables
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * This field is static, so every new adapter overwrites it with an inflater from its own
     * activity.
     */
    private static LayoutInflater inflater = null;

    public Artist_list_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the map; the data has to be read from the list passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    class MyHolderView {

        TextView txt;
        TextView txt2;
        ImageView img;

        MyHolderView(View v) {

            img = (ImageView) v.findViewById(R.id.img);
            txt = (TextView) v.findViewById(R.id.txt);
            txt2 = (TextView) v.findViewById(R.id.txt2);
            // Set once when the holder is made, because every row shows the same subtitle.
            txt2.setText("Artist");

        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolderView holder;
        // Rows are inflated only when there is no recycled view; a recycled view already carries
        // its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.artist_list_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = data.get(position);

        // The concatenation turns a missing value into the text "null" rather than throwing.
        String strtxt = "" + map.get(Artist_Fragment.Key_artist_name);
        String strimg = "" + map.get(Artist_Fragment.Key_artist_image);

        holder.txt.setText(strtxt);

        // Spaces in the image address are escaped so Picasso can load it; the album placeholder
        // shows while the image loads and when the load fails.
        strimg = strimg.replaceAll(" ", "%20");

        Picasso.get().load(strimg).
                centerCrop().fit().placeholder(R.drawable.temp_album).error(R.drawable.temp_album).into(holder.img);

        return convertView;

    }

}
