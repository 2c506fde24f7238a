/*
 * Feeds a ListView with one row per album-artist map, binding the name to a text view and loading
 * the artist image from its URL with Picasso. Rows are recycled through a holder kept in each
 * view's tag, so view lookups run once per inflated row.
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

public class AlbumArtist_list_Adapter extends BaseAdapter {
    private static LayoutInflater inflater;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    /**
     * Caches the row's three views. The second label gets a fixed caption once, at inflation, and
     * is never rebound.
     */
    class MyHolderView {
        ImageView img;
        TextView txt;
        TextView txt2;

        MyHolderView(View view) {
            this.img = view.findViewById(R.id.img);
            this.txt = view.findViewById(R.id.txt);
            this.txt2 = view.findViewById(R.id.txt2);
            this.txt2.setText("Album Artist");
        }
    }

    public AlbumArtist_list_Adapter(Activity activity, ArrayList<HashMap<String, String>> arrayList) {
        this.activity = activity;
        this.data = arrayList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.data.size();
    }

    /**
     * Returns the boxed position, not the map, so callers index the data list themselves.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        MyHolderView holder;
        if (view == null) {
            view = inflater.inflate(R.layout.album_artist_list_adapter, null);
            holder = new MyHolderView(view);
            view.setTag(holder);
        } else {
            holder = (MyHolderView) view.getTag();
        }
        HashMap<String, String> map = this.data.get(position);
        // Concatenating with an empty string turns a missing key into the text "null" rather than
        // a null reference.
        String name = "" + map.get(Album_Artist_Fragment.Key_albartist_name);
        String image = "" + map.get(Album_Artist_Fragment.Key_albartist_image);
        holder.txt.setText(name);
        // Spaces are percent-encoded so an image path containing spaces still forms a loadable
        // URL. The placeholder shows while loading and also on any load error.
        String url = image.replaceAll(" ", "%20");
        Picasso.get().load(url).centerCrop().fit().placeholder(R.drawable.temp_album).error(R.drawable.temp_album)
                .into(holder.img);
        return view;
    }
}
