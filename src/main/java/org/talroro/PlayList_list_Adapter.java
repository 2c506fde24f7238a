/*
 * Binds playlist maps to rows with the playlist name, a song count and a delete icon that passes
 * the row position to Player_Home.callRemovedPlayList. Rows reuse views through a holder stored in
 * each view's tag, and the list given to the constructor is read directly on each call.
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

public class PlayList_list_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so it is shared by every instance and replaced by each constructor call.
     */
    private static LayoutInflater inflater = null;

    public PlayList_list_Adapter(Activity a,
                                     ArrayList<HashMap<String, String>> Firstarray) {
        activity = a;
        data = Firstarray;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    class MyHolderView {
        ImageView img, imgDelete;
        TextView txt, txt2;

        MyHolderView(View v) {
            img = (ImageView) v.findViewById(R.id.img);
            imgDelete = (ImageView) v.findViewById(R.id.imgDelete);
            txt = (TextView) v.findViewById(R.id.txt);
            txt2 = (TextView) v.findViewById(R.id.txt2);
            // Set once when the holder is made; every getView overwrites it with the count.
            txt2.setText("PlayList");
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView holderView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.playlist_list_adapter,
                    null);
            holderView = new MyHolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (MyHolderView) convertView.getTag();

        }
        HashMap<String, String> PlaylistMap = data.get(position);
        String sName    = ""+ PlaylistMap.get(MyPlayList_Fragment.Key_Name);
        String sCount   = ""+PlaylistMap.get(MyPlayList_Fragment.Key_Count);
        holderView.txt.setText(sName);
        // A count that already mentions songs, in any case, is shown as it is. "12 Songs" stays,
        // "12" becomes "Songs: 12", and a missing count becomes "Songs: null".
        if (sCount.toLowerCase().contains("songs")){
            holderView.txt2.setText(sCount);
        }else {
            holderView.txt2.setText("Songs: "+sCount);
        }

        // Set again on every call so a recycled view removes the playlist at its current position.
        holderView.imgDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((Player_Home) activity).callRemovedPlayList(position);
            }
        });
        return convertView;

    }
}
