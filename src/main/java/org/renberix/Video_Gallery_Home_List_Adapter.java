/*
 * Shows video thumbnails in a list or grid, loading each image with Picasso from the
 * Video_Main_Activity image key of a string map. Each row's container width is set to 1.5 times
 * the size passed to the constructor, applied once when a holder is created; reused views keep
 * their holder through the view tag.
 */
package org.renberix;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.video.Video_Main_Activity;

public class Video_Gallery_Home_List_Adapter extends BaseAdapter {
    private Activity activity;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
    private static LayoutInflater inflater = null;
    int mHeight = 0;

    public Video_Gallery_Home_List_Adapter(Activity a, int mHeight, ArrayList<HashMap<String, String>> dataArray) {
        activity = a;
        this.dataArray = dataArray;
        this.mHeight = mHeight;
        // Integer arithmetic: a size of 300 becomes 450 and 301 becomes 451.
        mHeight = mHeight + (mHeight / 2);
        this.mHeight = mHeight;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return dataArray.size();
    }

    /**
     * Returns the position rather than the data map.
     */
    public Object getItem(int arg0) {
        return arg0;
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(final int position, View vi, ViewGroup parent) {
        Video_Gallery_Home_List_Adapter.MyHolderView holder;


        String sURL = "";

        if (vi == null) {
            vi = inflater.inflate(R.layout.video_gallery_home_list_adapter, null);
            holder = new Video_Gallery_Home_List_Adapter.MyHolderView(vi);
            vi.setTag(holder);
        } else {
            holder = (Video_Gallery_Home_List_Adapter.MyHolderView) vi.getTag();
        }

        HashMap<String, String> map = dataArray.get(position);


        // Spaces become %20 before Picasso loads the URL; temp_image covers both loading and
        // failure.
        sURL = map.get(Video_Main_Activity.Key_vid_img).replaceAll(" ", "%20");

        Picasso.get()
                .load(sURL)
                .placeholder(R.drawable.temp_image)
                .error(R.drawable.temp_image)
                .into(holder.img);


        return vi;
    }

    class MyHolderView {
        ImageView img;
        LinearLayout lay;

        MyHolderView(View view) {
            img = view.findViewById(R.id.img);
            lay = view.findViewById(R.id.lay);

            // mHeight is applied as the width while the height matches the parent, and only for
            // newly inflated rows.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mHeight, RelativeLayout.LayoutParams.MATCH_PARENT);
            lay.setLayoutParams(params);
            lay.requestLayout();
        }
    }
}
