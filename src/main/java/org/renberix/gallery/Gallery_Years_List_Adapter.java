/*
 * Binds a list of string maps to rows that each show an album name, styled as selected or not.
 * Rows are inflated only when no recycled view is given, and their child views are kept in a
 * holder stored as the view's tag. A row whose IsSelect value is "1" gets a red fill with white
 * text. Any other row gets a red border with black text.
 */
package org.renberix.gallery;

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

public class Gallery_Years_List_Adapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list itself, so a selection flag changed in that
     * list shows the next time the row is bound.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    /**
     * Static, so all instances share one inflater, and each constructor replaces it with one from
     * its own activity.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;

    public Gallery_Years_List_Adapter(Activity a, ArrayList<HashMap<String, String>> array) {
        activity = a;
        dataArray = array;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyHolderView holderView;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.gallery_years_list_adapter, null);

            holderView = new MyHolderView(convertView);

            convertView.setTag(holderView);

        } else {

            holderView = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> item = dataArray.get(position);

        String name = item.get(Gallery_Temple_Activity.Key_album_name);
        // Only the exact string "1" marks the row as selected; any other value gives the
        // unselected style.
        String isSelect = URLString.isNull(item.get(Gallery_Temple_Activity.Key_IsSelect));

        holderView.txt.setText(name);

        // Both branches set the background and the text color, so a recycled row that was selected
        // before is restyled when it is reused.
        if (isSelect.equals("1")) {

            holderView.lay.setBackgroundResource(R.drawable.cur_red);
            holderView.txt.setTextColor(GetResources.getColor(activity, R.color.clr_White));

        } else {

            holderView.lay.setBackgroundResource(R.drawable.cur_red_boarder);
            holderView.txt.setTextColor(GetResources.getColor(activity, R.color.clr_Black));
        }

        return convertView;
    }

    class MyHolderView {

        LinearLayout lay;

        TextView txt;

        MyHolderView(View view) {

            txt = (TextView) view.findViewById(R.id.txt);
            lay = (LinearLayout) view.findViewById(R.id.lay);
        }
    }
}
