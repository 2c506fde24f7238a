/*
 * Backs the temple list in ContactUs_Activity with one row per flattened temple map, showing only
 * its name. Inflated rows keep a MyHolderView in their tag, so a reused row skips the findViewById
 * lookup.
 */
package org.renberix.contactus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;

public class Contact_Us_List_Adapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so every new adapter replaces the inflater held for all instances.
     */
    private static LayoutInflater inflater = null;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();


    public Contact_Us_List_Adapter(Activity a, ArrayList<HashMap<String, String>> dataArray) {
        activity = a;
        this.dataArray = dataArray;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return dataArray.size();
    }

    /**
     * Returns the position, not the map, so callers index the list themselves, as the list's click
     * handler does.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        MyHolderView vHolder;
        // Only a new row is inflated and tagged; a recycled row already carries its holder in the
        // tag.
        if (convertView == null) {
            v = inflater.inflate(R.layout.contact_us_list_adapter, null);
            vHolder = new MyHolderView(v);
            v.setTag(vHolder);
        } else vHolder = (MyHolderView) v.getTag();

        String sName = dataArray.get(position).get(ContactUs_Activity.Key_temple_name);
        vHolder.txt.setText(sName);

        return v;
    }

    class MyHolderView {
        TextView txt;

        MyHolderView(View v) {
            txt = (TextView) v.findViewById(R.id.txt);

        }


    }
}
