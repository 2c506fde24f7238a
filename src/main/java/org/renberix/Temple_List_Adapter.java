/*
 * Supplies temple rows to a list or grid: each row shows a thumbnail loaded by Picasso and the
 * English temple name, taken from string maps keyed by Temple_Activity constants. Views are reused
 * through a holder kept in the view tag, and each new holder sets its container's width from
 * mHeight.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.temple.Temple_Activity;

public class Temple_List_Adapter extends BaseAdapter {
    private Activity activity;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
    private static LayoutInflater inflater = null;
    int mHeight = 0;

    public Temple_List_Adapter(Activity a, int mHeight, ArrayList<HashMap<String, String>> dataArray) {
        activity = a;
        this.dataArray = dataArray;
        this.mHeight = mHeight;
        // The stored size is 1.5 times the argument using integer division, e.g. 200 becomes 300
        // and 201 becomes 301.
        mHeight = mHeight + (mHeight / 2);
        this.mHeight = mHeight;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return dataArray.size();
    }

    /**
     * Returns the position itself, not the row map.
     */
    public Object getItem(int arg0) {
        return arg0;
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public View getView(final int position, View vi, ViewGroup parent) {
        Temple_List_Adapter.MyHolderView holder;


        String sURL = "";

        if (vi == null) {
            vi = inflater.inflate(R.layout.temple_list_adapter, null);
            holder = new Temple_List_Adapter.MyHolderView(vi);
            vi.setTag(holder);
        } else {
            holder = (Temple_List_Adapter.MyHolderView) vi.getTag();
        }

        HashMap<String, String> map = dataArray.get(position);

        // Spaces in the thumbnail path become %20 so Picasso gets a loadable URL; the same
        // placeholder shows while loading and on failure.
        sURL = map.get(Temple_Activity.Key_temple_imageapp_thumb).replaceAll(" ", "%20");

        Picasso.get()
                .load(sURL)
                .placeholder(R.drawable.image_holder2)
                .error(R.drawable.image_holder2)
                .into(holder.img);

        holder.txt.setText(map.get(Temple_Activity.Key_temple_name_eng));



        return vi;
    }

    class MyHolderView {
        ImageView img;
        LinearLayout lay;
        TextView txt;

        MyHolderView(View view) {
            img = view.findViewById(R.id.img);
            lay = view.findViewById(R.id.lay);
            txt = view.findViewById(R.id.txt);

            // mHeight is used as the width with the height filling the parent; this runs only when
            // a view is first inflated, so reused views keep the width they already have.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mHeight, RelativeLayout.LayoutParams.MATCH_PARENT);
            lay.setLayoutParams(params);
            lay.requestLayout();
        }
    }
}
