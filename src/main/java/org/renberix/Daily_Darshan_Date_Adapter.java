/*
 * Adapter for the horizontal day strip, reading the day maps built by DailyDarshn_Activity. Each
 * cell shows the day number and day name; the entry flagged "1" gets a white background with
 * yellow text, and every other entry gets yellow with white. The adapter keeps the caller's list
 * reference, so maps changed in place appear after notifyDataSetChanged.
 */
package org.renberix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.GetResources;

public class Daily_Darshan_Date_Adapter extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so it is shared by all instances and replaced by each constructor.
     */
    private static LayoutInflater inflater = null;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();

    public Daily_Darshan_Date_Adapter(Activity activity, ArrayList<HashMap<String, String>> array) {
        this.activity = activity;
        dataArray = array;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the day map.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyHolderView holder=null;
        // Reused rows keep their holder in the tag, which skips repeated findViewById calls.
        if(view==null){
            view=inflater.inflate(R.layout.daily_darshan_date_adapter,null);
            holder=new MyHolderView(view);
            view.setTag(holder);
        }else {
            holder=(MyHolderView)view.getTag();
        }

        HashMap<String,String> map=dataArray.get(i);
        // Concatenating with "" turns a missing flag into "null", which is drawn as unselected.
        String IsSelect=""+map.get(DailyDarshn_Activity.Key_date_isSelect);
        String sDate=map.get(DailyDarshn_Activity.Key_date_date);

        holder.txt1.setText(map.get(DailyDarshn_Activity.Key_date_day));
        holder.txt2.setText(map.get(DailyDarshn_Activity.Key_date_dayName));


        if(IsSelect.equals("1")){
            holder.lay.setBackgroundResource(R.drawable.cur_white);

            holder.txt1.setTextColor(GetResources.getColor(activity,R.color.clr_yellow));
            holder.txt2.setTextColor(GetResources.getColor(activity,R.color.clr_yellow));

        }else {
            holder.lay.setBackgroundResource(R.drawable.cur_yellow);

            holder.txt1.setTextColor(GetResources.getColor(activity,R.color.clr_White));
            holder.txt2.setTextColor(GetResources.getColor(activity,R.color.clr_White));

        }
        return view;
    }

    class MyHolderView {
        LinearLayout lay;
        TextView txt1,txt2;

        MyHolderView(View view){
            lay=(LinearLayout)view.findViewById(R.id.lay);
            txt1=(TextView)view.findViewById(R.id.txt1);
            txt2=(TextView)view.findViewById(R.id.txt2);
        }
    }
}
