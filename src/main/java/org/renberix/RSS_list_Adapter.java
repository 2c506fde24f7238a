/*
 * Fills a list with RSS feed items, each row showing the title as text and the description
 * rendered as HTML in a WebView. Rows are recycled through convertView. Each row keeps a
 * MyHolderView as its tag, so view lookups and WebView setup happen once per row, not on every
 * bind.
 */
package org.renberix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class RSS_list_Adapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so one inflater is shared by all instances, and each new adapter's constructor
     * replaces it.
     */
    private static LayoutInflater inflater = null;
    List<RssFeedModel> mFeedModelList;

    public RSS_list_Adapter(Activity a, List<RssFeedModel> mFeedModelList) {
        activity = a;
        this.mFeedModelList = mFeedModelList;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return mFeedModelList.size();
    }

    /**
     * Returns the position, not the feed item.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        MyHolderView myHolderView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.rss_list_adapter, null);
            myHolderView = new MyHolderView(vi);
            vi.setTag(myHolderView);
        } else {
            myHolderView = (MyHolderView) vi.getTag();
        }

        RssFeedModel feedItem = mFeedModelList.get(position);

        // The "" prefix shows a null title or description as the text "null".
        String title = "" + feedItem.title;
        String description = "" + feedItem.description;

        myHolderView.txt.setText(title);

        String mimeType = "text/html";
        String encoding = "UTF-8";

        String html = "<html><body>"
                + description
                + "</body></html>";

        // The description is wrapped in a minimal HTML page and loaded as UTF-8 HTML with no base
        // URL.
        myHolderView.webView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
        return vi;
    }


    class MyHolderView {
        TextView txt;
        WebView webView;

        MyHolderView(View vi) {

            webView = (WebView) vi.findViewById(R.id.webView);
            txt = (TextView) vi.findViewById(R.id.txt);
            // These settings are applied once per holder and carry over as rows are recycled. The
            // transparent background lets the row's own background show through.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
            webView.setBackgroundColor(0x00000000);
        }
    }
}
