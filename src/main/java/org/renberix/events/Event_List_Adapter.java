/*
 * Feeds a ListView of events in a zigzag layout. Each row holds a left and a right block: even
 * positions show only the left one, and odd positions show only the right one. Each row shows a
 * converted date, a title, HTML-rendered details and an image that Picasso loads with a rounded
 * transform and the logo as placeholder and error image. Row views are recycled through a holder
 * stored in the view's tag, so view lookups by ID happen only when a row is first inflated.
 */
package org.renberix.events;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;
import org.utils.ConvertDate;
import org.utils.RoundedTransformation;

public class Event_List_Adapter extends BaseAdapter {

    /**
     * Static, so one inflater is shared by all instances and replaced by each new constructor
     * call.
     */
    private static LayoutInflater inflater = null;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
    private Activity activity;

    public Event_List_Adapter(Activity activity, ArrayList<HashMap<String, String>> dataArray) {

        this.activity = activity;
        this.dataArray = dataArray;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    /**
     * Returns the position itself, not the row's map.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyHolderView holder = null;
        // A fresh row is inflated and gets its holder as the tag, while a recycled row reuses the
        // holder it already carries.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.events_list_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = dataArray.get(position);

        String imgUrl = map.get(Events_Activity.Key_event_image);

        // The check ignores case and matches anywhere in the string, so any value containing http
        // is left unchanged.
        if (!imgUrl.toLowerCase().contains("http")) {
            // Relative image paths are resolved against the site
            imgUrl = "https://temple-site.example" + imgUrl;

        }

        // Both blocks get their visibility set on every call because a recycled row may have shown
        // the other side. For example, position 3 hides the left block and fills the right one.
        if (position % 2 == 0) {
            holder.layLeft.setVisibility(View.VISIBLE);
            holder.layRight.setVisibility(View.GONE);
            holder.txtDateLeft.setText(ConvertDate.yy2ddmmyy(map.get(Events_Activity.Key_event_date)));
            holder.txtTitleLeft.setText(map.get(Events_Activity.Key_event_title));
            // From Android N the flags overload is used, and FROM_HTML_MODE_COMPACT separates
            // block elements with single line breaks. Older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.txtDetailsLeft.setText(Html.fromHtml(map.get(Events_Activity.Key_event_details), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.txtDetailsLeft.setText(Html.fromHtml(map.get(Events_Activity.Key_event_details)));
            }
            Picasso.get().load(imgUrl)
                    .transform(new RoundedTransformation(20, 0))
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(holder.imgLeft);
        } else {
            holder.layLeft.setVisibility(View.GONE);
            holder.layRight.setVisibility(View.VISIBLE);
            holder.txtDateRight.setText(ConvertDate.yy2ddmmyy(map.get(Events_Activity.Key_event_date)));
            holder.txtTitleRight.setText(map.get(Events_Activity.Key_event_title));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.txtDetailsRight.setText(Html.fromHtml(map.get(Events_Activity.Key_event_details), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.txtDetailsRight.setText(Html.fromHtml(map.get(Events_Activity.Key_event_details)));
            }
            Picasso.get().load(imgUrl)
                    .transform(new RoundedTransformation(20, 0))
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(holder.imgRight);
        }

        return convertView;
    }

    /**
     * Holds the left and right views of one row, so getView can fill either side without repeated
     * lookups.
     */
    class MyHolderView {
        LinearLayout layLeft, layRight;
        ImageView imgLeft;
        TextView txtDateLeft, txtTitleLeft, txtDetailsLeft;

        ImageView imgRight;
        TextView txtDateRight, txtTitleRight, txtDetailsRight;

        MyHolderView(View v) {
            imgLeft = (ImageView) v.findViewById(R.id.imgLeft);
            txtDateLeft = (TextView) v.findViewById(R.id.txtDateLeft);
            txtTitleLeft = (TextView) v.findViewById(R.id.txtTitleLeft);
            txtDetailsLeft = (TextView) v.findViewById(R.id.txtDetailsLeft);

            layLeft = (LinearLayout) v.findViewById(R.id.layLeft);
            layRight = (LinearLayout) v.findViewById(R.id.layRight);

            imgRight = (ImageView) v.findViewById(R.id.imgRight);
            txtDateRight = (TextView) v.findViewById(R.id.txtDateRight);
            txtTitleRight = (TextView) v.findViewById(R.id.txtTitleRight);
            txtDetailsRight = (TextView) v.findViewById(R.id.txtDetailsRight);
        }
    }
}
