/*
 * Turns each album row map into a list row that shows the album name, a subtitle chosen by
 * Album_Fragment.isKatha, and the album image loaded by Picasso with a placeholder. Rows are
 * recycled through a view holder kept in each row's tag.
 */
package org.talroro;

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

public class Album_list_Adapter extends BaseAdapter {
    private Activity activity;
    /**
     * Kept as the same list object the caller passes in; it is not copied.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * The inflater of this adapter's activity.
     */
    private LayoutInflater inflater = null;

    public Album_list_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position, not the row map, so callers read the map from their own list, as
     * Album_Fragment does.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row keeps its holder, and the subtitle is set only when the holder is built, so a
     * reused row keeps the subtitle of the mode it was inflated in.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        MyHolderView holderView = null;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.album_list_adapter, null);
            holderView = new MyHolderView(vi);
            vi.setTag(holderView);
        } else {
            holderView = (MyHolderView) vi.getTag();
        }

        String sTxt;

        HashMap<String, String> map = data.get(position);

        // A missing name or image key shows up as the text "null".
        sTxt = "" + map.get(Album_Fragment.Key_album_name);
        String sImg = "" + map.get(Album_Fragment.Key_album_image);

        holderView.txt.setText(sTxt);
        // Only spaces are encoded, so image URLs that contain spaces can load; other characters
        // are left as they are.
        String url = sImg.replaceAll(" ", "%20");

        Picasso.get().load(url).centerCrop().fit().placeholder(R.drawable.temp_album).error(R.drawable.temp_album).into(holderView.img);

        return vi;
    }

    class MyHolderView {

        ImageView img;
        TextView txt, txt2;

        MyHolderView(View view) {

            img = (ImageView) view.findViewById(R.id.img);
            txt = (TextView) view.findViewById(R.id.txt);
            txt2 = (TextView) view.findViewById(R.id.txt2);

            if (Album_Fragment.isKatha) {
                txt2.setText("Katha Parayan");
            } else {
                txt2.setText("Kirtan Bhakti");
            }
        }
    }
}
