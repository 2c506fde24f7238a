/*
 * Fills a list-style view with section block entries, showing each entry's English name and image
 * in a row whose inner layout is a fixed square. getView reuses a recycled row when it is given
 * one, keeping the row's views in a MyHolderView stored as the row's tag. A holder is created and
 * sized only for new rows. getItem returns the position rather than the entry.
 */
package org.renberix.temple;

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

import org.renberix.R;

public class Temple_Other_List_Adapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so every instance shares it and each constructor call overwrites it.
     */
    private static LayoutInflater inflater = null;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    int mHeight = 0;

    public Temple_Other_List_Adapter(Activity a, int mHeight, ArrayList<HashMap<String, String>> d) {
        activity = a;
        dataArray = d;
        this.mHeight = mHeight;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View vi = convertView;
        MyHolderView holder;
        // Only new rows are inflated and sized; recycled rows keep the square size set when they
        // were first created.
        if (convertView == null) {

            vi = inflater.inflate(R.layout.temple_other_list_adapter, null);
            holder = new MyHolderView(vi);
            vi.setTag(holder);
        } else {
            holder = (MyHolderView) vi.getTag();
        }

        HashMap<String, String> map = dataArray.get(position);

        // Set everything
        String text = map.get(Temple_Activity.Key_temple_secblock_name_eng);
        holder.txt.setText(text);

        String imgUrl = map.get(Temple_Activity.Key_temple_secblock_img);
        // Spaces become %20 before the load; temp_image shows while loading and on failure.
        imgUrl = imgUrl.replaceAll(" ", "%20");
        Picasso.get().load(imgUrl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(holder.img);

        return vi;
    }

    class MyHolderView {

        ImageView img;
        LinearLayout lay;
        TextView txt;

        MyHolderView(View itemView) {
            this.img = (ImageView) itemView.findViewById(R.id.img);
            this.lay = (LinearLayout) itemView.findViewById(R.id.lay);
            this.txt = (TextView) itemView.findViewById(R.id.txt);

            // The square's side comes from the outer adapter's mHeight, which the constructor sets
            // before any row is made.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mHeight, mHeight);
            lay.setLayoutParams(layoutParams);
            lay.requestLayout();
        }
    }
}
