/*
 * Binds the songs of a playlist to rows showing name and duration, each with a menu icon that asks
 * Player_Home to delete that song. Rows reuse views through a holder stored in each view's tag.
 * The list given to the constructor is read directly, so changes to it show after
 * notifyDataSetChanged.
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

public class PlayListSong_list_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so it is shared by every instance and replaced by each constructor call.
     */
    private static LayoutInflater inflater = null;

    public PlayListSong_list_Adapter(Activity a,
                                     ArrayList<HashMap<String, String>> Firstarray) {
        activity = a;
        data = Firstarray;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    class MyHolderView {
        ImageView imgMenu;
        TextView txtName;
        TextView txtDuration;

        MyHolderView(View v) {
            imgMenu = (ImageView) v.findViewById(R.id.imgMenu);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtDuration = (TextView) v.findViewById(R.id.txtDuration);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView holderView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.playlist_song_list_adapter,
                    null);
            holderView = new MyHolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (MyHolderView) convertView.getTag();

        }
        // Final so the click listener can pass this exact map, together with its position, to
        // callDeletePlayListSong.
        final HashMap<String, String> mData = data.get(position);
        String sName    = ""+ mData.get(Player_Home.Key_song_name);
        String sAlbum   = mData.get(Player_Home.Key_song_album);
        String sArtist  = mData.get(Player_Home.Key_song_artist);
        String sAlbumArtist  = mData.get(Player_Home.Key_song_albumartist);
        // A missing name or duration shows as the text "null" because of the "" concatenation.
        String sDuration  = ""+mData.get(Player_Home.Key_song_duration);
        String sSize  = mData.get(Player_Home.Key_song_size);
        holderView.txtName.setText(sName);
        holderView.txtDuration.setText(sDuration);
        // Set again on every call, so a recycled view deletes the song it now shows and not the
        // one it showed before.
        holderView.imgMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Player_Home) activity).callDeletePlayListSong(mData,position);
            }
        });
        return convertView;

    }
}
