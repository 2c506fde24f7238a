/*
 * Shows a location's past events in two stages on one grid: first the list of years, then the
 * events of the year the user taps. The KEY extra sets the title and the pagename that both
 * download URLs use. FirstAsync fetches the years into firstArray and shows them with
 * Events_Past_Year_RecyclerViewAdapter. A tap on a year reaches clickYear, which puts the chosen
 * year map in TempData.map and starts DataAsync; DataAsync reads the year back from there, fills
 * dataArray and shows it with Events_Past_RecyclerViewAdapter. isBack records which stage is on
 * screen, so the back button returns from events to years before it leaves.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renberix.events.Events_Activity;
import org.renberix.events.Events_Details;
import org.utils.ConverPIXtoDPI;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.URLString;

public class Events_Past extends AppCompatActivity {
    /**
     * Tapping this layout swaps this screen for Events_Activity, passing the same key.
     */
    LinearLayout layUpcoming;
    /**
     * Location segment passed to URLString for both requests; it stays empty for key "1", for a
     * missing key or for an unmatched key.
     */
    String pagename = "";
    RecyclerView recycler_view;
    /**
     * Events of the chosen year. DataAsync replaces this list instead of clearing it, so an
     * adapter built earlier keeps the list it was given.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    DataAsync dataAsync;
    FirstAsync firstAsync;
    /**
     * True while the events stage is shown. DataAsync.onPreExecute sets it and
     * FirstAsync.onPreExecute clears it, so it flips as soon as a load starts, not when it ends.
     */
    boolean isBack = false;

    /**
     * Map key that holds the year in each entry of firstArray; the year adapter reads it and
     * DataAsync sends it in the events URL.
     */
    public static String Key_eventid = "eventid";
    public static String Key_Year = "Year";

    public static String Key_event_title = "event_title";
    public static String Key_event_details = "event_details";
    public static String Key_event_date = "event_date";
    public static String Key_event_date_end = "event_date_end";
    public static String Key_event_image = "event_image";
    public static String Key_event_image_thumb = "event_image_thumb";
    public static String Key_event_vid = "event_vid";
    public static String Key_event_albume = "event_albume";
    /**
     * The raw KEY extra, kept so the upcoming-events button can forward it as "ID". Because of the
     * "" + prefix, an absent value becomes the text "null", which matches no branch below.
     */
    String sKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_past);

        BottomMenu.ActivityArray.add(this);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        layUpcoming = (LinearLayout) findViewById(R.id.layUpcoming);

        // Defaults that stand when there are no extras or the key is not "1" to "6".
        pagename = "";
        txtTitle.setText("Shardhar Events");

        Bundle b = getIntent().getExtras();
        if (b != null) {
            sKey = "" + b.getString("KEY");
            // Each key picks a title and a pagename. For example, "3" gives the title "Mahuva
            // Events" and the pagename "mahuva".
            if (sKey.equals("1")) {
                txtTitle.setText("Shardhar Events");
                pagename = "";
            } else if (sKey.equals("2")) {
                txtTitle.setText("Bhavnagar Events");
                pagename = "bhavnagar";
            } else if (sKey.equals("3")) {
                txtTitle.setText("Mahuva Events");
                pagename = "mahuva";
            } else if (sKey.equals("4")) {
                txtTitle.setText("Jagannathpuri Events");
                pagename = "jagannath";
            } else if (sKey.equals("5")) {
                txtTitle.setText("Dombivali Events");
                pagename = "dombivali";
            } else if (sKey.equals("6")) {
                txtTitle.setText("Surat Events");
                pagename = "surat";
            }
        }

        layUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Events_Past.this, Events_Activity.class);
                Bundle b = new Bundle();
                b.putString("ID", sKey);
                intent.putExtras(b);
                startActivity(intent);
                // finish() makes the two event screens replace each other instead of stacking, and
                // overridePendingTransition(0, 0) turns off the switch animation.
                finish();
                overridePendingTransition(0,0);
            }
        });

        // Both tasks exist before any lifecycle call, so onDestroy, callFirst and callData can
        // call isCancelled() without a null check. callFirst cancels this unstarted firstAsync and
        // runs a new one.
        firstAsync = new FirstAsync();
        dataAsync = new DataAsync();
        callFirst();
    }

    @Override
    public void onStart() {
        super.onStart();

        DrawerAction.Config(getWindow().getDecorView(), this);

    }

    @Override
    public void onDestroy() {
        // Cancels any run still in progress. Then onCancelled dismisses the dialog, and
        // onPostExecute does not run on a destroyed activity.
        super.onDestroy();
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        if (!firstAsync.isCancelled()) {
            firstAsync.cancel(true);
        }
    }

    /**
     * Cancels the previous run, which does nothing if it already finished, then builds a new task,
     * because an AsyncTask instance can execute only once.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    public void callFirst() {
        if (!firstAsync.isCancelled()) {
            firstAsync.cancel(true);
        }
        firstAsync = new FirstAsync();
        MyAsync.callAsync(firstAsync);
    }

    @Override
    public void onBackPressed() {
        // From the events stage, back reloads the year list from the network. From the year stage,
        // the activity closes only if DrawerAction.isBack() returns true.
        if (isBack) {
            callFirst();
        } else {
            if (DrawerAction.isBack()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * The selected event's map is handed to Events_Details through Events_Activity.selectedEventMap.
     */
    public void click(int position) {
        Events_Activity.selectedEventMap = dataArray.get(position);
        MyIntent.Goto(Events_Past.this, Events_Details.class);
    }

    /**
     * One map per year, each holding only Key_Year. FirstAsync rebuilds it on every run.
     */
    ArrayList<HashMap<String, String>> firstArray = new ArrayList<>();

    public void clickYear(int position) {
        // TempData.map is shared static state, and DataAsync.doInBackground reads the year from
        // it, so it must be set before callData starts the task.
        TempData.map = firstArray.get(position);
        callData();
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isBack = true;
            pd = new ProgressDialog(Events_Past.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // Gives a fresh list and empties the grid while loading. If the download or parse
            // throws, dataArray stays this empty list and onPostExecute shows an empty grid.
            dataArray = new ArrayList<>();
            recycler_view.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The year comes from the map that clickYear put in TempData.map, and pagename
                // picks the location.
                String sUrl = URLString.getEventsPast("past", TempData.map.get(Key_Year), pagename);
                String sData = GetDataFromUrl.GetData(sUrl);

                Log.e("Events Result", "-" + sData);

                // MyJson.getData turns the "eventlist" array of the response into one map per
                // event.
                dataArray = MyJson.getData(sData, "eventlist");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // pd was created in onPreExecute, which always runs before this method.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RecyclerView.LayoutManager mLayoutManager;
            // Three columns on a tablet, two otherwise.
            if (ConverPIXtoDPI.isTablet(Events_Past.this)) {
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            } else {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            Events_Past_RecyclerViewAdapter rcAdapter = new Events_Past_RecyclerViewAdapter(Events_Past.this, dataArray);
            recycler_view.setLayoutManager(mLayoutManager);
            recycler_view.setAdapter(rcAdapter);
        }
    }

    private class FirstAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isBack = false;
            pd = new ProgressDialog(Events_Past.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            firstArray = new ArrayList<>();
            recycler_view.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String sData = GetDataFromUrl.GetData(URLString.getEventYear(pagename));
                Log.e("Result", "-" + sData);

                JSONObject jobj = new JSONObject(sData);
                // Without an "eventyrlist" key, firstArray stays empty. Each array entry is read
                // as a string, so an array of two entries gives two maps, each with one Key_Year
                // value.
                if (jobj.has("eventyrlist")) {
                    Log.e("Result", "-" + "2");
                    JSONArray jsonArray = jobj.getJSONArray("eventyrlist");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String sYEAR = jsonArray.getString(i);

                        Log.e("Result Data", "-" + sYEAR);

                        HashMap<String, String> map = new HashMap<>();
                        map.put(Key_Year, "" + sYEAR);
                        firstArray.add(map);
                    }
                }

            } catch (JSONException e) {
                // This handler catches only JSONException, unlike DataAsync, which catches every
                // Exception.
                e.printStackTrace();
                Log.e("Result", "Error" + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RecyclerView.LayoutManager mLayoutManager;
            if (ConverPIXtoDPI.isTablet(Events_Past.this)) {
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            } else {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            // The adapter keeps this firstArray. The next FirstAsync run puts a new list in the
            // field, so this adapter's list does not change under it.
            Events_Past_Year_RecyclerViewAdapter rcAdapter = new Events_Past_Year_RecyclerViewAdapter(Events_Past.this, firstArray);
            recycler_view.setLayoutManager(mLayoutManager);
            recycler_view.setAdapter(rcAdapter);
        }
    }
}
