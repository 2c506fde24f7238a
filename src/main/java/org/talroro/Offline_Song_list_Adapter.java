/*
 * Binds each offline song map to a row that shows its name and duration plus either a menu icon or
 * a download percentage. The list given to the constructor is read on every getCount and getView,
 * so changes to that same list object show after notifyDataSetChanged. A click on the menu icon
 * hands the row's position to Player_Home.callRemovedFromOffline.
 */
package org.talroro;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;

public class Offline_Song_list_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so it is shared by all instances and replaced by each constructor call.
     */
    private static LayoutInflater inflater = null;

    public Offline_Song_list_Adapter(Activity a,
                                     ArrayList<HashMap<String, String>> songArray) {
        activity = a;
        data = songArray;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    class MyHolderView {
        ImageView imgMenu;
        TextView txtName;
        TextView txtDuration;
        TextView txtDownload;
        LinearLayout layDownload;

        MyHolderView(View v) {
            imgMenu = (ImageView) v.findViewById(R.id.imgMenu);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtDuration = (TextView) v.findViewById(R.id.txtDuration);
            txtDownload = (TextView) v.findViewById(R.id.txtDownload);
            layDownload = (LinearLayout) v.findViewById(R.id.layDownload);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView holderView = null;
        // A row is inflated only when no view is passed for reuse, and its holder is kept in the
        // tag so recycled views skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.offline_song_list_adapter,null);
            holderView = new MyHolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (MyHolderView) convertView.getTag();

        }
        HashMap<String, String> mData = data.get(position);
        String sName    = ""+ mData.get(Player_Home.Key_song_name);
        String sAlbum   = mData.get(Player_Home.Key_song_album);
        String sArtist  = mData.get(Player_Home.Key_song_artist);
        String sAlbumArtist  = mData.get(Player_Home.Key_song_albumartist);
        String sDuration  = ""+mData.get(Player_Home.Key_song_duration);
        String sSize  = mData.get(Player_Home.Key_song_size);
        // Concatenating with "" turns a missing value into "null", so the equals checks below
        // never meet null.
        String sStatus  = ""+mData.get("Status");
        String sPer  = ""+mData.get("Per");
        holderView.txtName.setText(sName);
        holderView.txtDuration.setText(sDuration);

        // The listener is set again on each call so that a recycled view acts on the position it
        // now shows.
        holderView.imgMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Player_Home) activity).callRemovedFromOffline(position);

            }
        });
        // Progress shows only for Status "1" when Per is neither 99 nor 100. Per "45" shows "45%",
        // while "99" or "100" brings the menu icon back.
        if (sStatus.equals("1")&&(!sPer.equals("99"))&&(!sPer.equals("100"))){
            holderView.imgMenu.setVisibility(View.GONE);
            holderView.layDownload.setVisibility(View.VISIBLE);
            holderView.txtDownload.setText(sPer+"%");
        }else {
            holderView.imgMenu.setVisibility(View.VISIBLE);
            holderView.layDownload.setVisibility(View.GONE);
        }
        return convertView;

    }
}
