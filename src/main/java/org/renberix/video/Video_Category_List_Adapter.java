/*
 * Adapter for the category list in Video_Category_Dialog: one row per map, showing only the value
 * under Video_Main_Activity.Key_vidtype_name. Rows are recycled, and each one keeps its holder in
 * its tag, so the views are looked up only when a row is first inflated.
 */
package org.renberix.video;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;

public class Video_Category_List_Adapter extends BaseAdapter
{
    private Activity activity;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    private static LayoutInflater inflater = null;

    public Video_Category_List_Adapter(Activity activity, ArrayList<HashMap<String, String>> categoryArray)
    {
        this.activity = activity;
        dataArray = categoryArray;
        // The inflater is static, so each new adapter replaces it with one from its own activity.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the map; the dialog reads its own list by index instead.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyHolderView holder;
        // A null convertView means a new row, so the holder is created and stored; otherwise it
        // comes from the tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.video_category_list_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (MyHolderView) convertView.getTag();
        }
        final HashMap<String, String> mapData = dataArray.get(position);
        holder.txt.setText(mapData.get(Video_Main_Activity.Key_vidtype_name));
        return convertView;
    }

    class MyHolderView
    {
        TextView txt;
        CardView crd;

        MyHolderView(View v)
        {
            txt = v.findViewById(R.id.txt);
            crd = v.findViewById(R.id.crd);
        }
    }
}
