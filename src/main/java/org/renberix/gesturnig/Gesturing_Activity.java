/*
 * Fetches a page list from the server, keeps the raw response in the session, and shows the pages
 * in a list whose rows each hold an image pager. onCreate reads an optional JSON array of page ids
 * from the intent, then callData starts DataAsync. The background step caches the response, then
 * parses "Pagelist" from the session copy, keeping only the listed ids when any were given.
 * onPostExecute builds the adapter and starts onSlider, whose ticks are skipped while isScrolling
 * or isPause is set. A tap stores the row's map in the static selectedMap before opening the
 * details screen, which reads it.
 */
package org.renberix.gesturnig;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.MyJson;
import org.renberix.R;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.MySession;
import org.utils.URLString;

public class Gesturing_Activity extends AppCompatActivity {

    ArrayList<HashMap<String, String>> pageListArray = new ArrayList<>();
    /**
     * Static, shared with Gesturing_Details_Activity, which reads it in its onCreate; onClick sets
     * it before that screen opens.
     */
    public static HashMap<String, String> selectedMap = new HashMap<>();
    /**
     * Key names for the page maps, shared by the list adapter and the details screen.
     */
    public static String Key_pageid = "pageid";
    public static String Key_page_name = "page_name";
    public static String Key_page_heading = "page_heading";
    public static String Key_page_deatils = "page_deatils";
    public static String Key_page_bannerlist = "page_bannerlist";

    DataAsync dataAsync;
    ListView listView;
    /**
     * Set by the scroll listener, so the slider never moves pagers while the list moves.
     */
    boolean isScrolling = false;
    boolean isPause = false;
    /**
     * Page ids taken from the intent; when empty, every page is shown.
     */
    ArrayList<String> idArray=new ArrayList<>();

    Gesturing_List_Adapter gesturing_list_adapter;

    // Runs the auto-slide; its callbacks are removed when the screen is destroyed.
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.gesturing_activity);

        BottomMenu.ActivityArray.add(this);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Activity");

        listView = (ListView) findViewById(R.id.listView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Touch scrolling and flinging both count as scrolling; only the idle state clears
                // the flag.
                if (scrollState == SCROLL_STATE_IDLE) {

                    isScrolling = false;

                } else {

                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The ids must be read before the task starts, because doInBackground filters on them; the
        // unexecuted task created next gives callData an object to test and cancel.
        getIDArray();
        dataAsync = new DataAsync();
        callData();
    }

    /**
     * Reads the "ID" extra as a JSON array string such as ["3","7"] and appends each entry to
     * idArray; a missing extra leaves the list empty, and a malformed one is logged.
     */
    public void getIDArray() {

        String idsData = "";

        try {

            if (getIntent() != null) {

                idsData = URLString.isNull(getIntent().getStringExtra("ID"));
            }

        } catch (Exception e) {
            idsData = "";
        }

        if(!idsData.equals("")){

            try {

                JSONArray idArray = new JSONArray(idsData);

                for (int i=0; i<idArray.length(); i++){

                    this.idArray.add(idArray.getString(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Called with a row position by the list adapter and by the image pager adapter, and opens the
     * details screen for that row.
     */
    public void onClick(int position) {

        selectedMap = pageListArray.get(position);

        MyIntent.Goto(Gesturing_Activity.this, Gesturing_Details_Activity.class);
    }

    /**
     * Reschedules itself every 3000 ms until the activity is destroyed. While the activity is
     * paused or the list is scrolling, a tick only reschedules. It needs gesturing_list_adapter, so
     * it is first started from onPostExecute.
     */
    public void onSlider() {

        int time = 3000;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        handler.removeCallbacks(this);

                        if (!isScrolling && !isPause) {

                            // The visible range, for example rows 2 to 5, goes to the adapter,
                            // which advances those rows' pagers one at a time.
                            int start_index = listView.getFirstVisiblePosition();
                            int last_index = listView.getLastVisiblePosition();

                            gesturing_list_adapter.onSlide(start_index, last_index);

                        }

                        onSlider();
                    }
                });
            }
        }, time);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Cleared here and set in onPause, so ticks move pagers only between these two calls.
        isPause = false;

        BackAction.Config(this);
        BottomMenu.Config(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        isPause = true;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // A task cancelled this way gets onCancelled instead of onPostExecute, so no adapter is
        // built or slider started after the screen is destroyed.
        if (!dataAsync.isCancelled()) {

            dataAsync.cancel(true);
        }

        // Drops every pending slider tick posted on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be dismissed by the user, so the screen is blocked until the task
            // ends.
            pd = new ProgressDialog(Gesturing_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                String result = GetDataFromUrl.GetData(URLString.getGesturing());

                Log.e("Gesturing Result", "-" + result);

                // A response containing "success" anywhere, in any case, replaces the cached copy;
                // otherwise the last cached response is parsed below.
                if (result.toLowerCase().toString().contains("success")) {

                    MySession.set(getApplicationContext(), "Gesturing", result);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            // With no ids all pages are used; otherwise only pages whose id is listed, in server
            // order, so ids ["7","3"] and pages 3, 5, 7 give 3 and 7.
            if(idArray.size()==0){

                pageListArray = MyJson.getData(MySession.get(getApplicationContext(), "Gesturing"), "Pagelist");

            }else{

                // This local list hides the field, so matches are added to the field through
                // Gesturing_Activity.this.
                ArrayList<HashMap<String, String>> pageListArray=MyJson.getData(MySession.get(getApplicationContext(), "Gesturing"), "Pagelist");

                for(int i=0; i<pageListArray.size();i++){

                    HashMap<String, String> map=pageListArray.get(i);

                    boolean isEqual=false;

                    for(int j=0;j<idArray.size();j++){

                        // Each page map needs a pageid value, since equals is called on it.
                        if(map.get(Key_pageid).equals(idArray.get(j))){

                            isEqual=true;
                            break;
                        }
                    }

                    if(isEqual){

                        Gesturing_Activity.this.pageListArray.add(map);
                    }
                }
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
        protected void onPostExecute(Void aVoid) {

            try {

                if (pd.isShowing()) {

                    pd.dismiss();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            // Built on the UI thread only after the list is filled, and onSlider follows because
            // each tick calls this adapter.
            gesturing_list_adapter = new Gesturing_List_Adapter(Gesturing_Activity.this, pageListArray);
            listView.setAdapter(gesturing_list_adapter);

            onSlider();
        }
    }

    /**
     * Cancels the current task if it is not already cancelled, then starts a new one through
     * MyAsync.
     */
    public void callData() {

        if (!dataAsync.isCancelled()) {

            dataAsync.cancel(true);
        }

        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
