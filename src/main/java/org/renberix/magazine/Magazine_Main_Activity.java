/*
 * Lists magazine issues in a staggered grid, filtered by a row of selectable years. The first
 * DataAsync run fetches the year list, marks the first year selected and builds the year adapter.
 * Every run fetches the issues for selectedMapYear, or all issues when there are no years, and
 * rebuilds the grid. Tapping a year moves the "IsSelect" flag, stores the year, and starts a new
 * fetch. Tapping an issue calls onClick, which opens Magazine_View_Activity for a PDF path. The
 * background thread writes yearsArray, selectedMapYear and yearSelectPoss, which the UI thread
 * reads after onPostExecute.
 */
package org.renberix.magazine;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.MyJson;
import org.renberix.R;
import org.utils.ConverPIXtoDPI;
import org.utils.GetDataFromUrl;
import org.utils.HorizontalListView;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.ToastMsg;
import org.utils.URLString;

public class Magazine_Main_Activity extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
    public static String Key_mz_id = "mz_id";
    public static String Key_mz_year = "mz_year";
    public static String Key_mz_month = "mz_month";
    public static String Key_mz_filesize = "mz_filesize";
    public static String Key_mz_filepath = "mz_filepath";
    public static String Key_mz_cover = "mz_cover";
    /**
     * Set to "1" on the selected year's map and "0" on all others.
     */
    public static String Key_IsSelect = "IsSelect";
    public static String Key_YRData = "YRData";
    DataAsync dataAsync;
    HorizontalListView horizontalListView;
    Magazine_Years_List_Adapter magazine_years_list_adapter;
    /**
     * Cleared only at the end of onPostExecute. If the first task is cancelled, the next run
     * fetches the years again.
     */
    boolean isFirstCall = true;
    ArrayList<HashMap<String, String>> yearsArray = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> selectedMapYear = new HashMap<String, String>();
    /**
     * Static, so the tapped issue's map stays readable after Magazine_View_Activity is opened
     * through MyIntent.Goto.
     */
    public static HashMap<String, String> selectedMagazineMap = new HashMap<String, String>();
    /**
     * The index in yearsArray of the year whose flag is "1". The year click handler uses it to
     * clear the old flag.
     */
    int yearSelectPoss = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_main_activity);
        BottomMenu.ActivityArray.add(Magazine_Main_Activity.this);
        ((TextView) findViewById(R.id.txtTitle)).setText("Chintan Magazine");
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previously chosen issue is dropped, since it may belong to the old year.
                Magazine_Main_Activity.selectedMagazineMap = new HashMap<>();
                // Errors are caught and printed so that a stale or out-of-range index cannot stop
                // the new year from being selected.
                try {
                    HashMap<String, String> tempHash = yearsArray.get(yearSelectPoss);
                    tempHash.put(Key_IsSelect, "0");
                    yearsArray.set(yearSelectPoss, tempHash);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    HashMap<String, String> tempHash = yearsArray.get(position);
                    tempHash.put(Key_IsSelect, "1");
                    yearsArray.set(position, tempHash);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the flag updates, this read is not guarded, so position must be a valid
                // index in yearsArray.
                selectedMapYear = yearsArray.get(position);
                yearSelectPoss = position;
                magazine_years_list_adapter.notifyDataSetChanged();
                // callData cancels any fetch still running before starting one for the newly
                // selected year.
                callData();
            }
        });
        dataAsync = new DataAsync();
        callData();
    }

    /**
     * Called by the grid adapter with the tapped cell's position in dataArray.
     */
    public void onClick(int pos) {
        Magazine_Main_Activity.selectedMagazineMap = dataArray.get(pos);
        String filePath = "";
        try {
            // If reading the path throws, filePath stays empty and the toast below is shown.
            filePath = URLString.isNull(Magazine_Main_Activity.selectedMagazineMap.get(Magazine_Main_Activity.Key_mz_filepath));
        } catch (Exception e) {

        }
        // The check ignores case and looks anywhere in the path, so "Issue.PDF" and "x.pdf?v=2"
        // both open the viewer.
        if (filePath.toLowerCase().contains(".pdf")) {
            MyIntent.Goto(Magazine_Main_Activity.this, Magazine_View_Activity.class);
        } else {
            ToastMsg.mToastMsg(getApplicationContext(), "Magazine not found.", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(Magazine_Main_Activity.this);
        BottomMenu.Config(Magazine_Main_Activity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    /**
     * Every new fetch needs a new AsyncTask, because an instance can execute only once. An earlier
     * unfinished fetch is cancelled first.
     */
    public void callData() {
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
            pd = new ProgressDialog(Magazine_Main_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Rows from a previous fetch are cleared here, so a failed fetch leaves the grid
            // empty.
            dataArray = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The year list is only fetched on the first load; the first year starts selected
            if (isFirstCall) {
                try {
                    String pageurl = URLString.getMagazineYear();
                    String returnStr = GetDataFromUrl.GetData(pageurl);
                    try {
                        Log.e("magazineyrlist", "-" + returnStr);
                        yearsArray = MyJson.getData(returnStr, "magazineyrlist");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: for three years, index 0 is flagged "1" and indexes 1 and 2 are
                    // flagged "0", with yearSelectPoss set to 0.
                    for (int i = 0; i < yearsArray.size(); i++) {
                        HashMap<String, String> tempHash = yearsArray.get(i);
                        if (i == 0) {
                            yearSelectPoss = i;
                            tempHash.put(Key_IsSelect, "1");
                        } else {
                            tempHash.put(Key_IsSelect, "0");
                        }
                        yearsArray.set(i, tempHash);
                    }
                    if (yearsArray.size() > 0) {
                        selectedMapYear = yearsArray.get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // When no year is selected, for example when the year list came back empty, all
                // magazines are fetched instead.
                if (selectedMapYear.size() > 0) {
                    String pageurl = URLString.getMagazineByYear(selectedMapYear.get(Key_YRData));
                    String returnStr = GetDataFromUrl.GetData(pageurl);
                    Log.e("MagazineList", "-" + returnStr);
                    dataArray = MyJson.getData(returnStr, "MagazineList");
                } else {
                    String pageurl = URLString.getMagazineAll();
                    String returnStr = GetDataFromUrl.GetData(pageurl);
                    Log.e("MagazineList", "-" + returnStr);
                    dataArray = MyJson.getData(returnStr, "MagazineList");
                }

            } catch (Exception e) {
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
            // The year adapter is built only once. Later runs rely on the click handler calling
            // notifyDataSetChanged on the existing adapter.
            if (isFirstCall) {
                magazine_years_list_adapter = new Magazine_Years_List_Adapter(Magazine_Main_Activity.this, yearsArray);
                horizontalListView.setAdapter(magazine_years_list_adapter);
            }
            // The year bar is hidden when there are no years to choose from.
            if (yearsArray.size() > 0) {
                horizontalListView.setVisibility(View.VISIBLE);
            } else {
                horizontalListView.setVisibility(View.GONE);
            }
            StaggeredGridLayoutManager layoutManager = null;
            // Uses 3 columns on a tablet and 2 on other devices. A new layout manager is set on
            // every fetch.
            if (ConverPIXtoDPI.isTablet(Magazine_Main_Activity.this)) {
                layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            } else {
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            recyclerView.setLayoutManager(layoutManager);
            Magazine_Main_RecyclerViewAdapter adapter = new Magazine_Main_RecyclerViewAdapter(Magazine_Main_Activity.this, dataArray);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            isFirstCall = false;
        }
    }
}
