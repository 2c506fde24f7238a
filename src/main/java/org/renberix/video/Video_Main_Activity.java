/*
 * Lists the videos of the category in selectedTypeMap, either by year or for a temple. When
 * sTempleID is empty, the first load fetches that category's years, marks the first one selected
 * and fetches its videos. A tap in the horizontal year strip moves the selection flag and reloads.
 * Otherwise the videos come from the temple URL. Each load runs on a background task behind a
 * progress dialog that cannot be dismissed, then rebuilds the grid. Tapping a video routes by how
 * many children it has. The static keys and selected maps are shared with the other video screens
 * and adapters.
 */
package org.renberix.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import org.utils.GetDataFromUrl;
import org.utils.GetJsonData;
import org.utils.HorizontalListView;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.URLString;

public class Video_Main_Activity extends AppCompatActivity
{
    RecyclerView recyclerView;
    String sTempleID = "";
    /**
     * Filled by Video_Category_Dialog; its Key_vidtype_id builds every category URL here.
     */
    public static HashMap<String, String> selectedTypeMap = new HashMap<>();

    public static String Key_vidtype_id = "vidtype_id";
    public static String Key_vidtype_name = "vidtype_name";
    public static String Key_vidtype_name_guj = "vidtype_name_guj";
    public static String Key_vidtype_Poss = "Poss";

    public static String Key_YRData = "YRData";
    public static String Key_IsSelect = "IsSelect";

    public static String Key_vid_id = "vid_id";
    public static String Key_vid_title = "vid_title";
    public static String Key_vid_title_guj = "vid_title_guj";
    public static String Key_vid_code = "vid_code";
    public static String Key_vid_img = "vid_img";
    public static String Key_vid_child = "vid_child";

    public static String Key_Child_vidid = "vidid";
    public static String Key_Child_title = "title";
    public static String Key_Child_title_guj = "title_guj";

    /**
     * Set when a video is tapped and read by Video_Child_Activity for its title, image, code and
     * children.
     */
    public static HashMap<String, String> selectedVideoMap = new HashMap<>();

    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    DataAsync dataAsync;

    ArrayList<HashMap<String, String>> yearsArray = new ArrayList<>();
    HorizontalListView horizontalListView;
    /**
     * The currently chosen year map; while it is empty, a temple screen keeps using the temple
     * URL.
     */
    HashMap<String, String> selectedMapYear = new HashMap<>();
    /**
     * Index of the year flagged "1", so a tap can reset that flag before setting the new one.
     */
    int yearSelectPoss = 0;

    /**
     * True until a load completes; only then are the years fetched and the year adapter built.
     */
    boolean isFirstCall = true;
    Video_Years_List_Adapter video_years_list_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_main_activity);

        BottomMenu.ActivityArray.add(this);

        TextView txtTitle = findViewById(R.id.txtTitle);

        horizontalListView = findViewById(R.id.horizontalListView);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clears the chosen video, since the grid is about to be replaced.
                selectedVideoMap = new HashMap<>();

                try
                {
                    // Resets the old year's flag; the catch covers an index no longer inside
                    // yearsArray.
                    HashMap<String, String> mapData = yearsArray.get(yearSelectPoss);
                    mapData.put(Key_IsSelect, "0");
                    yearsArray.set(yearSelectPoss, mapData);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    HashMap<String, String> mapData = yearsArray.get(position);
                    mapData.put(Key_IsSelect, "1");
                    yearsArray.set(position, mapData);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Runs outside the try, so a tapped position outside yearsArray throws here.
                selectedMapYear = yearsArray.get(position);
                yearSelectPoss = position;
                video_years_list_adapter.notifyDataSetChanged();
                // After the first load isFirstCall is false, so this reload keeps the years and
                // fetches only the chosen year's videos.
                callData();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        try
        {
            if (getIntent() != null)
            {
                // Appending "" turns a missing extra into the text "null" before URLString.isNull
                // sees it.
                sTempleID = getIntent().getStringExtra("ID") + "";
                sTempleID = URLString.isNull(sTempleID);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (sTempleID.equals(""))
        {
            txtTitle.setText(selectedTypeMap.get(Key_vidtype_name));
        }
        else
        {
            txtTitle.setText("Video Gallery");
        }

        dataAsync = new DataAsync();
        callData();
    }

    /**
     * Routes by the number of children parsed from Key_vid_child: for example, 3 children open
     * Video_Child_Activity, 1 child plays that child's vidid, and 0 plays the entry's own
     * vid_code.
     */
    public void onClick(int poss)
    {
        selectedVideoMap = dataArray.get(poss);

        String childData = selectedVideoMap.get(Key_vid_child);
        ArrayList<HashMap<String, String>> tempArray = GetJsonData.getData(childData);
        // Video_Child_Activity reads selectedVideoMap, which was set just above.
        if (tempArray.size() > 1)
        {
            MyIntent.Goto(Video_Main_Activity.this, Video_Child_Activity.class);
        }
        else if (tempArray.size() == 1)
        {
            Intent in = new Intent(Video_Main_Activity.this, Youtube_Player_Activity.class);
            in.putExtra("VID", tempArray.get(0).get(Key_Child_vidid));
            startActivity(in);
        }
        else
        {
            Intent in = new Intent(Video_Main_Activity.this, Youtube_Player_Activity.class);
            in.putExtra("VID", selectedVideoMap.get(Key_vid_code));
            startActivity(in);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        BackAction.Config(Video_Main_Activity.this);
        BottomMenu.Config(Video_Main_Activity.this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling skips onPostExecute on the destroyed activity; onCancelled closes the
        // progress dialog.
        if (!dataAsync.isCancelled())
        {
            dataAsync.cancel(true);
        }
    }

    public void callData()
    {
        // A running load is cancelled before a new one starts; a fresh task is needed because each
        // AsyncTask runs only once.
        if (!dataAsync.isCancelled())
        {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    private class DataAsync extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog pd;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd = new ProgressDialog(Video_Main_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            dataArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // The category path runs when sTempleID is empty or a year is already chosen. A temple
            // screen with no chosen year goes to the temple URL instead.
            if (sTempleID.equals("") || selectedMapYear.size() > 0)
            {
                try
                {
                    // Years are fetched only until a load completes; a failed parse leaves
                    // yearsArray as it was.
                    if (isFirstCall)
                    {
                        String url = URLString.getVideoYearByTypeID(selectedTypeMap.get(Key_vidtype_id));
                        String response = GetDataFromUrl.GetData(url);
                        try
                        {
                            Log.e("videoyrlist", "-" + response);
                            yearsArray = MyJson.getData(response, "videoyrlist");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Flags index 0 as "1" and every other year as "0". For 3 years this gives
                        // "1", "0", "0" and yearSelectPoss 0.
                        for (int i = 0; i < yearsArray.size(); i++)
                        {
                            HashMap<String, String> mapData = yearsArray.get(i);
                            if (i == 0)
                            {
                                yearSelectPoss = i;
                                mapData.put(Key_IsSelect, "1");
                            }
                            else
                            {
                                mapData.put(Key_IsSelect, "0");
                            }
                            yearsArray.set(i, mapData);
                        }
                        if (yearsArray.size() > 0)
                        {
                            selectedMapYear = yearsArray.get(0);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    // With a chosen year the list is limited to it. With no years the whole
                    // category is fetched, under the same "Videolist" key.
                    if (selectedMapYear.size() > 0)
                    {
                        String url = URLString.getVideoByTypeIDnYear(selectedTypeMap.get(Key_vidtype_id), selectedMapYear.get(Key_YRData));
                        String response = GetDataFromUrl.GetData(url);
                        Log.e("Videolist", "-" + response);
                        dataArray = MyJson.getData(response, "Videolist");
                    }
                    else
                    {
                        String url = URLString.getVideoByTypeID(selectedTypeMap.get(Key_vidtype_id));
                        String response = GetDataFromUrl.GetData(url);
                        Log.e("Gallerylist", "-" + response);
                        dataArray = MyJson.getData(response, "Videolist");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Unlike the category path, this fetch has no catch around it.
                String url = URLString.getVideoByTempleID(sTempleID);
                String response = GetDataFromUrl.GetData(url);
                Log.e("Videolist", "-" + response);
                dataArray = MyJson.getData(response, "Videolist");
            }
            return null;
        }

        @Override
        protected void onCancelled()
        {
            // A cancelled task skips onPostExecute, so its dialog is closed here.
            try
            {
                if (pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                if (pd.isShowing())
                {
                    pd.dismiss();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The year adapter is built once. Later taps change yearsArray in place and refresh it
            // with notifyDataSetChanged.
            if (isFirstCall)
            {
                video_years_list_adapter = new Video_Years_List_Adapter(Video_Main_Activity.this, yearsArray);
                horizontalListView.setAdapter(video_years_list_adapter);
            }

            // The strip is hidden when no years came back, which always happens on the temple
            // path.
            if (yearsArray.size() > 0)
                horizontalListView.setVisibility(View.VISIBLE);
            else
                horizontalListView.setVisibility(View.GONE);

            StaggeredGridLayoutManager layoutManager = null;
            if (ConverPIXtoDPI.isTablet(Video_Main_Activity.this))
            {
                layoutManager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
            }
            else
            {
                layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            }
            recyclerView.setLayoutManager(layoutManager);
            // A new grid adapter is built on each load because dataArray is a new list each time.
            Video_Main_RecyclerViewAdapter adapter = new Video_Main_RecyclerViewAdapter(Video_Main_Activity.this, dataArray);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);

            isFirstCall = false;
        }
    }
}
