/*
 * Fills a list of top users, each row showing a name, a count with a fixed suffix, and an avatar
 * loaded with Picasso from string maps keyed "name", "count" and "image". Row views are reused
 * through a holder kept in the view tag, so findViewById runs only once per inflated row.
 */
package org.renberix;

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

public class Top_User_list_Adapter extends BaseAdapter {
    private Activity activity;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
    private static LayoutInflater inflater = null;


    public Top_User_list_Adapter(Activity a, ArrayList<HashMap<String, String>> dataArray) {
        activity = a;
        this.dataArray = dataArray;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return dataArray.size();
    }

    /**
     * Returns the position, not the row map.
     */
    public Object getItem(int arg0) {
        return arg0;
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(final int position, View vi, ViewGroup parent) {
        Top_User_list_Adapter.MyHolderView holder;

        if (vi == null) {
            vi = inflater.inflate(R.layout.top_user_list_adapter, null);
            holder = new Top_User_list_Adapter.MyHolderView(vi);
            vi.setTag(holder);
        } else {
            holder = (Top_User_list_Adapter.MyHolderView) vi.getTag();
        }

        HashMap<String, String> map = dataArray.get(position);


        holder.txt.setText(map.get("name"));
        // The count is shown with a fixed suffix, e.g. "12" appears as "12 MantraJap".
        holder.txt2.setText(map.get("count") + " MantraJap");


        String imageUrl = map.get("image");

        // Relative image paths are served from the main site
        if (!imageUrl.toLowerCase().contains("http")) {
            // Any image value without "http" in any letter case is treated as a path and prefixed
            // with the main site's address, e.g. "/uploads/u1.jpg"; a full URL passes through
            // unchanged.
            imageUrl = "https://temple.example" + imageUrl;
        }


        // The logo shows while the image loads and stays if it cannot be fetched.
        Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.img);


        return vi;
    }

    class MyHolderView {
        ImageView img;
        TextView txt, txt2;

        MyHolderView(View view) {
            img = view.findViewById(R.id.img);
            txt = view.findViewById(R.id.txt);
            txt2 = view.findViewById(R.id.txt2);


        }
    }
}
