/*
 * Shows the temple list as a staggered grid and opens the detail screen for a tapped temple. On
 * create it starts DataAsync, which reads the stored temple JSON off the UI thread and parses it
 * into templeArray. When the task completes, setAdapter builds the grid. A tap calls onClick,
 * which copies the chosen map into the static selectedMap before starting Temple_Details_Activity,
 * because that screen reads its data only from selectedMap. The Key_ constants are the map keys
 * that the detail screen and both adapters read.
 */
package org.renberix.temple;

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

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.MyJson;
import org.renberix.R;
import org.utils.ConverPIXtoDPI;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.MySession;

public class Temple_Activity extends AppCompatActivity {

    /**
     * Replaced as a whole by doInBackground; the adapter built in setAdapter holds this same list,
     * so positions from a grid tap index into it.
     */
    ArrayList<HashMap<String, String>> templeArray = new ArrayList<>();
    DataAsync dataAsync;
    RecyclerView recyclerView;

    /*Hashmap keys*/
    public static String Key_temple_id = "temple_id";
    public static String Key_temple_name_guj = "temple_name_guj";
    public static String Key_temple_name_eng = "temple_name_eng";
    public static String Key_temple_deatils_guj = "temple_deatils_guj";
    public static String Key_temple_deatils_eng = "temple_deatils_eng";
    public static String Key_temple_imageapp_thumb = "temple_imageapp_thumb";
    public static String Key_temple_imageapp = "temple_imageapp";
    public static String Key_temple_bannerlist = "temple_bannerlist";
    public static String Key_temple_activity = "temple_activity";
    public static String Key_temple_secblock = "temple_secblock";
    public static String Key_temple_secblock_id = "id";
    public static String Key_temple_secblock_name_guj = "name_guj";
    public static String Key_temple_secblock_name_eng = "name_eng";
    public static String Key_temple_secblock_img = "img";

    /**
     * Shared with Temple_Details_Activity, which reads it in its own onCreate; it must be set
     * before that screen starts, and it stays set after this screen is gone.
     */
    public static HashMap<String, String> selectedMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temple_activity);
        // Registers this screen in the list kept by BottomMenu.
        BottomMenu.ActivityArray.add(Temple_Activity.this);

        TextView txt = (TextView) findViewById(R.id.txtTitle);
        txt.setText("Temple");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // callData needs a non-null dataAsync to check before it replaces it with a fresh task.
        dataAsync = new DataAsync();
        callData();
    }

    public void onClick(int position) {
        // Assigned before navigation because the detail screen reads selectedMap as soon as it is
        // created.
        selectedMap = templeArray.get(position);
        MyIntent.Goto(Temple_Activity.this, Temple_Details_Activity.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(this);
        BottomMenu.Config(this);
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Back presses and outside taps cannot cancel the dialog, so it blocks the screen
            // until onPostExecute or onCancelled dismisses it.
            pd = new ProgressDialog(Temple_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread; only templeArray is written here, and the grid is built
            // later on the UI thread in onPostExecute.
            String jsonData = MySession.get(getApplicationContext(), "TempleList");
            templeArray = MyJson.getData(jsonData, "templelist");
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
            // Only reached when the task was not cancelled; a cancelled load leaves the grid
            // without an adapter.
            setAdapter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a load that is still running keeps its onPostExecute from running against a
        // destroyed screen.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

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

    public void setAdapter() {

        // Cell width is the screen width divided by the column count, less a tenth. A 1080 pixel
        // phone gives 1080 / 2 = 540, then 540 - 54 = 486; an 1800 pixel tablet gives 600, then
        // 540. Integer division drops remainders.
        int mWidth = ConverPIXtoDPI.getScreenWidth();
        RecyclerView.LayoutManager mGridLayoutManager;
        if (ConverPIXtoDPI.isTablet(this)) {
            mWidth = mWidth / 3;
            mGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        } else {
            mWidth = mWidth / 2;
            mGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        mWidth = mWidth - (mWidth / 10);
        Log.e("mWidth","="+mWidth);
        Log.e("templeArray","="+templeArray.size());
        recyclerView.setLayoutManager(mGridLayoutManager);
        Temple_List_RecyclerViewAdapter mAdapter = new Temple_List_RecyclerViewAdapter(Temple_Activity.this, mWidth, templeArray);
        recyclerView.setAdapter(mAdapter);
    }
}
