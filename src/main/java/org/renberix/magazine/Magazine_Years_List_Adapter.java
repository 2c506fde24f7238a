/*
 * Adapter that shows a list of years, one text row per map in dataArray, and marks the selected
 * year with a filled red background and white text. Rows are reused through a tag holder, so
 * findViewById runs only when a row view is first inflated.
 */
package org.renberix.magazine;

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
import org.utils.GetResources;
import org.utils.URLString;

public class Magazine_Years_List_Adapter extends BaseAdapter {

    private Activity activity;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    /**
     * Static, so each new adapter replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater = null;


    public Magazine_Years_List_Adapter(Activity activity, ArrayList<HashMap<String, String>> dataArray) {
        this.activity = activity;
        // The caller's list is kept by reference, so changes made to it appear after the adapter
        // is notified.
        this.dataArray = dataArray;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return dataArray.size();
    }

    public Object getItem(int position) {
        // Returns the position rather than the row's map; callers index dataArray themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {

        MyHolderView holder;
        View vi = convertView;
        // A recycled row already carries its holder in the tag, so only new rows are inflated.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.video_years_list_adapter, null);
            holder = new MyHolderView(vi);
            vi.setTag(holder);
        } else {
            holder = (MyHolderView) vi.getTag();
        }

        HashMap<String, String> mMap = dataArray.get(pos);
        String sData = "", sIsSelect = "";


        sData = mMap.get(Magazine_Main_Activity.Key_YRData);
        sIsSelect = URLString.isNull(mMap.get(Magazine_Main_Activity.Key_IsSelect));


        holder.txt.setText(sData);


        // A row is selected only when the flag is exactly "1"; any other value shows the bordered,
        // unselected style.
        if (sIsSelect.equals("1")) {
            holder.lay.setBackgroundResource(R.drawable.cur_red);
            holder.txt.setTextColor(GetResources.getColor(activity, R.color.clr_White));
        } else {
            holder.lay.setBackgroundResource(R.drawable.cur_red_boarder);
            holder.txt.setTextColor(GetResources.getColor(activity, R.color.clr_Black));
        }


        return vi;
    }


    class MyHolderView {

        TextView txt;
        LinearLayout lay;

        MyHolderView(View view) {
            txt = view.findViewById(R.id.txt);
            lay = view.findViewById(R.id.lay);
        }
    }


}
