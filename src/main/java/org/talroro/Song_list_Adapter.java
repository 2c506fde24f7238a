/*
 * Binds each song map, keyed by Player_Home constants, to a row with the song's name and duration,
 * recycling rows through a holder kept in the view tag. Tapping a row's menu icon hands that row's
 * map to Player_Home.callOption, so the adapter must be given a Player_Home activity.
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

public class Song_list_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so each new adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater;

    public Song_list_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the map, so callers read data themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        MyHolderView holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.song_list_adapter, null);
            holder = new MyHolderView(vi);
            vi.setTag(holder);
        } else {
            holder = (MyHolderView) vi.getTag();
        }

        final HashMap<String, String> mData;
        mData = data.get(position);
        // With the empty-string prefix, a missing name or duration shows as "null" instead of
        // passing null to setText.
        String name = "" + mData.get(Player_Home.Key_song_name);
        final String album = mData.get(Player_Home.Key_song_album);
        final String artist = mData.get(Player_Home.Key_song_artist);
        String albumArtist = mData.get(Player_Home.Key_song_albumartist);
        String duration = "" + mData.get(Player_Home.Key_song_duration);
        String size = mData.get(Player_Home.Key_song_size);

        holder.txtName.setText(name);
        holder.txtDuration.setText(duration);

        // The listener is set again on every bind so that a recycled row's menu refers to the
        // current row's map, not the one it was first bound to.
        holder.imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Player_Home) activity).callOption(mData);
            }
        });
        return vi;
    }

    class MyHolderView {

        ImageView imgMenu;
        TextView txtName, txtDuration;

        MyHolderView(View v) {
            imgMenu = (ImageView) v.findViewById(R.id.imgMenu);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtDuration = (TextView) v.findViewById(R.id.txtDuration);
        }
    }
}
