/*
 * A two-level blog browser. On creation it loads a list of years from the web service and shows
 * them in a staggered grid with three columns on tablets and two otherwise. Picking a year stores
 * that year's map in TempData.map and loads its posts into the same grid, and picking a post
 * stores the post's map there and opens Blog_Details. isBack records which level is showing, so
 * pressing back on the post list reloads the years instead of leaving. Each load runs on a fresh
 * AsyncTask that cancels the previous one and shows a progress dialog the user cannot dismiss.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.utils.ConverPIXtoDPI;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.URLString;

public class Blog_Activity extends AppCompatActivity {

    /**
     * Key that FirstAsync uses for each year entry and that DataAsync reads back from TempData.map
     * to build the post URL.
     */
    public static String Key_Year = "Year";

    public static String Key_blogid = "blogid";
    public static String Key_blog_title = "blog_title";
    public static String Key_blog_albume = "blog_albume";

    public static String Key_blog_date = "blog_date";
    public static String Key_blog_details = "blog_details";
    public static String Key_blog_image = "blog_image";

    public static String Key_blog_image_thumb = "blog_image_thumb";
    public static String Key_blog_vid = "blog_vid";

    RecyclerView recycler_view;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    ArrayList<HashMap<String, String>> firstArray = new ArrayList<>();
    DataAsync dataAsync;
    FirstAsync firstAsync;
    /**
     * True from the moment a post load starts and false from the moment a year load starts, which
     * lets onBackPressed tell the two levels apart.
     */
    boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blog_activity);

        // Registers this activity in BottomMenu's shared activity list.
        BottomMenu.ActivityArray.add(this);

        ((TextView) findViewById(R.id.txtTitle)).setText("Blog");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        // Both tasks exist before any load starts, so onDestroy and the call methods can check
        // isCancelled on them without a null check.
        firstAsync = new FirstAsync();
        dataAsync = new DataAsync();

        callFirst();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every onStart, so the drawer is wired again each time the activity becomes
        // visible.
        DrawerAction.Config(getWindow().getDecorView(), Blog_Activity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the background thread. Tasks that have already finished or
        // never ran are cancelled as well, which does no harm.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        if (!firstAsync.isCancelled()) {
            firstAsync.cancel(true);
        }
    }

    /**
     * An AsyncTask can run only once, so each reload cancels the old task and starts a new
     * instance through MyAsync.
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

    /**
     * From the post list, back goes to the year list. From the year list, the activity closes only
     * if DrawerAction.isBack() returns true.
     */
    public void onBackPressed() {
        if (isBack) {
            callFirst();
        } else if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    /**
     * pos indexes dataArray, which holds the post list last loaded by DataAsync.
     */
    public void click(int pos) {
        TempData.map = dataArray.get(pos);
        MyIntent.Goto(this, Blog_Details.class);
    }

    /**
     * The chosen year's map becomes TempData.map, which DataAsync.doInBackground reads for
     * Key_Year.
     */
    public void clickYear(int pos) {
        TempData.map = firstArray.get(pos);
        callData();
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            isBack = true;

            pd = new ProgressDialog(Blog_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // Clearing the list and detaching the adapter keeps the previous year's posts off
            // screen while this load runs.
            dataArray = new ArrayList<>();

            recycler_view.setAdapter(null);
        }

        protected Void doInBackground(Void... unused) {
            try {
                String url = URLString.getBlog(TempData.map.get(Key_Year));
                String Result = GetDataFromUrl.GetData(url);

                Log.e("Blog Result", "-" + Result);

                // If fetching or parsing throws, dataArray keeps the empty list set in
                // onPreExecute and an empty grid is shown.
                dataArray = MyJson.getData(Result, "bloglist");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs instead of onPostExecute after a cancel, so the dialog is closed here. pd is
         * checked for null in case the task is cancelled before onPreExecute has created it.
         */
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

        protected void onPostExecute(Void unused) {

            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The layout manager is rebuilt on each load: three columns when
            // ConverPIXtoDPI.isTablet reports a tablet, otherwise two.
            RecyclerView.LayoutManager layoutManager = null;
            if (ConverPIXtoDPI.isTablet(Blog_Activity.this)) {
                layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            } else {
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            recycler_view.setLayoutManager(layoutManager);

            Blog_RecyclerViewAdapter recyclerViewAdapter = new Blog_RecyclerViewAdapter(Blog_Activity.this, dataArray);
            recycler_view.setAdapter(recyclerViewAdapter);

        }
    }

    private class FirstAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isBack = false;
            pd = new ProgressDialog(Blog_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            firstArray = new ArrayList<>();

            recycler_view.setAdapter(null);
        }

        protected Void doInBackground(Void... unused) {
            try {
                // The year list comes from a fixed URL, unlike the post list, whose URL depends on
                // the chosen year.
                String url = "https://api.example/webservices.php?blogyrlist=1";
                String Result = GetDataFromUrl.GetData(url);

                Log.e("Result", "-" + Result);

                JSONObject myAppObj = new JSONObject(Result);
                // Without a blogyrlist key, firstArray stays empty and an empty grid is shown.
                if (myAppObj.has("blogyrlist")) {
                    Log.e("Result", "-2");
                    JSONArray jsonArray;
                    jsonArray = myAppObj.getJSONArray("blogyrlist");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString also accepts numeric entries and returns their decimal text,
                        // so years sent as numbers or as strings give the same map value.
                        String year = jsonArray.getString(i);

                        Log.e("Result Data", "-"+year);

                        HashMap<String, String> map = new HashMap<>();

                        map.put(Key_Year, ""+year);

                        // On a JSONException partway through, the years added so far stay in
                        // firstArray and are shown.
                        firstArray.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Result", "Error"+e.getMessage());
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

        protected void onPostExecute(Void unused) {

            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RecyclerView.LayoutManager layoutManager = null;
            if (ConverPIXtoDPI.isTablet(Blog_Activity.this)) {
                layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            } else {
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            recycler_view.setLayoutManager(layoutManager);

            // Clicks in this adapter are expected to come back through clickYear with a position
            // into firstArray.
            Blog_Year_RecyclerViewAdapter recyclerViewAdapter = new Blog_Year_RecyclerViewAdapter(Blog_Activity.this, firstArray);
            recycler_view.setAdapter(recyclerViewAdapter);

        }
    }
}
