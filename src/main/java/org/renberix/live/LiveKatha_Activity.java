/*
 * Shows the live katha feed as a tappable list. onCreate wires a row-click handler and starts a
 * DataAsync fetch. The task shows a blocking progress dialog, downloads from
 * URLString.getLiveKatha(), copies the "LiveKatha" JSON object into a string map, and then
 * installs a LiveKatha_List_Adapter over dataArray. Tapping a row stores its map in the static
 * selectedMap. It then opens Youtube_Player_Activity with the row's "Link Url" value as the "VID"
 * extra.
 */
package org.renberix.live;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.R;
import org.renberix.video.Youtube_Player_Activity;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.URLString;

public class LiveKatha_Activity extends AppCompatActivity {
    ListView listView;
    /**
     * onPreExecute replaces this list before each fetch, so the adapter built in onPostExecute
     * sees only that fetch's rows.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
    /**
     * These keys are the JSON field names copied into each row map. Here only Key_Link_Url is
     * read, and the adapter reads Key_thumb.
     */
    public static String Key_Link_Url = "Link Url";
    public static String Key_Date_Start = "Date Start";
    public static String Key_Evening_Time_End = "Evening Time End";
    public static String Key_Morning_Time_End = "Morning Time End";
    public static String Key_Evening_Time_Start = "Evening Time Start";
    public static String Key_Morning_Time_Start = "Morning Time Start";
    public static String Key_Time_End = "Time End";
    public static String Key_thumb = "thumb";
    DataAsync dataAsync;
    /**
     * Static, so the last tapped row stays reachable through the class after the tap, including
     * from the activity it opens.
     */
    public static HashMap<String, String> selectedMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_katha_activity);
        BottomMenu.ActivityArray.add(LiveKatha_Activity.this);
        ((TextView) findViewById(R.id.txtTitle)).setText("Live Katha");
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataArray directly. This works because the adapter was
                // built over the same list in onPostExecute.
                selectedMap = dataArray.get(position);
                Intent intent = new Intent(LiveKatha_Activity.this, Youtube_Player_Activity.class);
                intent.putExtra("VID", selectedMap.get(Key_Link_Url));
                startActivity(intent);
            }
        });
        // A task object must exist before callData, whose isCancelled check would otherwise throw
        // a NullPointerException on the first call.
        dataAsync = new DataAsync();
        callData();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart rather than onCreate, so both are reapplied each time the activity
        // becomes visible again.
        BackAction.Config(LiveKatha_Activity.this);
        BottomMenu.Config(LiveKatha_Activity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled()) {
            // Passing true may interrupt the running download. A cancelled task runs onCancelled
            // instead of onPostExecute, so it never touches the destroyed activity's list.
            dataAsync.cancel(true);
        }
    }

    public void callData() {
        // An AsyncTask instance can run only once, so each refresh needs a new one. A task that
        // has already finished reports not cancelled, and cancelling it has no effect.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(LiveKatha_Activity.this);
            pd.setMessage("Please Wait...");
            // With both flags false, the user cannot dismiss the dialog. It stays up until
            // onPostExecute or onCancelled closes it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            dataArray = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String pageurl = URLString.getLiveKatha();
            String returnStr = GetDataFromUrl.GetData(pageurl);
            Log.e("LiveKatha", "-" + returnStr);
            try {
                // If the response does not parse as a JSON object, the outer catch leaves
                // dataArray empty and the list shows no rows.
                JSONObject obj = new JSONObject(returnStr);
                if (obj.has("LiveKatha")) {
                    JSONObject object = obj.getJSONObject("LiveKatha");
                    HashMap<String, String> valueMap = new HashMap<String, String>();
                    // Every field is copied as text through toString, so numbers and nested
                    // objects become strings. A field whose read fails is skipped. For example,
                    // {"LiveKatha":{"Link Url":"a","thumb":"b"}} gives one map with two entries.
                    for (Iterator iterator = object.keys(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        try {
                            String value = object.get(key).toString();
                            valueMap.put(key, value);
                        } catch (JSONException e) {

                        }
                    }
                    // Each response adds exactly one map, so the list has at most one row.
                    dataArray.add(valueMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so its dialog is closed here.
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("dataArray", "-" + dataArray.size());
            // A new adapter is built on every fetch instead of refreshing an old one.
            LiveKatha_List_Adapter list_adapter = new LiveKatha_List_Adapter(LiveKatha_Activity.this, dataArray);
            listView.setAdapter(list_adapter);
        }
    }

}
