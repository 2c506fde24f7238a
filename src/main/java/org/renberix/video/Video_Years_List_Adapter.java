/*
 * Binds a list of string maps to list rows that show a year label. Each row whose select flag is
 * "1" gets a filled red background with white text, and every other row gets a red border with
 * black text. Rows are recycled through a holder kept in the view tag, so the child views are
 * looked up only when a row is first inflated.
 */
package org.renberix.video;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;
import org.utils.URLString;

public class Video_Years_List_Adapter extends BaseAdapter {
    private Activity activity;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    /**
     * Static, so it is shared by all adapter instances, and each constructor call overwrites it
     * with an inflater from its own activity.
     */
    private static LayoutInflater inflater = null;

    public Video_Years_List_Adapter(Activity a, ArrayList<HashMap<String, String>> data) {
        activity = a;
        this.dataArray = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return dataArray.size();
    }

    /**
     * Returns the position index itself, not the row's map; callers of getItem receive an Integer.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    class MyHolderView {
        TextView txt;
        LinearLayout lay;

        MyHolderView(View v) {
            txt = (TextView) v.findViewById(R.id.txt);
            lay = (LinearLayout) v.findViewById(R.id.lay);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final MyHolderView holder;
        // A null convertView means no recycled row is available; otherwise the holder stored by an
        // earlier inflation is reused, so the text and background must be reset on every call
        // below.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.video_years_list_adapter, null);
            holder = new MyHolderView(rowView);
            rowView.setTag(holder);
        } else {
            holder = (MyHolderView) rowView.getTag();
        }

        // The position is bounded by getCount, so it stays within dataArray as long as the list is
        // not changed without notifying the adapter.
        HashMap<String, String> mapData = dataArray.get(position);
        String sTitle = mapData.get(Video_Main_Activity.Key_YRData);
        String sIsSelect = URLString.isNull(mapData.get(Video_Main_Activity.Key_IsSelect));

        holder.txt.setText(sTitle);
        // Only the exact string "1" selects the row; any other value, in any case or with spaces,
        // falls to the unselected style.
        if (sIsSelect.equals("1")) {
            holder.lay.setBackgroundResource(R.drawable.cur_red);
            holder.txt.setTextColor(org.utils.GetResources.getColor(activity, R.color.clr_White));
        } else {
            holder.lay.setBackgroundResource(R.drawable.cur_red_boarder);
            holder.txt.setTextColor(org.utils.GetResources.getColor(activity, R.color.clr_Black));
        }

        return rowView;
    }
}
