/*
 * Supplies one row per song map to the favourites ListView, showing the song name and duration and
 * sending the row's menu icon tap to Player_Home.callRemovedFromFavourites with that row's map.
 * Rows are recycled through a holder kept in each view's tag, so view lookups run only when a new
 * row is inflated.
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

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;

public class Favourites_Song_list_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every new adapter's constructor replaces it and all instances share the latest
     * one.
     */
    private static LayoutInflater inflater = null;


    public Favourites_Song_list_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Counts the list passed to the constructor directly; no copy is made here.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the index, not the song map; callers needing the map must read it from their own
     * list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    class MyHolderView {
        TextView txtName;
        TextView txtDuration;
        ImageView imgMenu;

        MyHolderView(View v) {
            imgMenu = (ImageView) v.findViewById(R.id.imgMenu);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtDuration = (TextView) v.findViewById(R.id.txtDuration);
        }
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = convertView;
        MyHolderView mHolder = null;
        // A null convertView means no row is free to reuse, so one is inflated and its holder
        // cached in the tag; otherwise the cached holder is reused.
        if (vi == null) {
            vi = inflater.inflate(R.layout.favourites_song_list_adapter, null);
            mHolder = new MyHolderView(vi);
            vi.setTag(mHolder);
        } else {
            mHolder = (MyHolderView) vi.getTag();
        }
        final HashMap<String, String> mData = data.get(pos);

        // The empty-string prefix turns a missing name or duration into the text "null" rather
        // than passing null to setText.
        String name = "" + mData.get(Player_Home.Key_song_name);
        String album = mData.get(Player_Home.Key_song_album);
        String artist = mData.get(Player_Home.Key_song_artist);
        String albumArtist = mData.get(Player_Home.Key_song_albumartist);
        String duration = "" + mData.get(Player_Home.Key_song_duration);
        String size = mData.get(Player_Home.Key_song_size);

        mHolder.txtName.setText(name);
        mHolder.txtDuration.setText(duration);

        // Set again on every bind, since a recycled row would otherwise keep the map of the song
        // it showed before.
        mHolder.imgMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((Player_Home) activity).callRemovedFromFavourites(mData);
            }
        });

        return vi;
    }

}
