/*
 * Shows a grid of publications as nested folders: a launch extra picks one of three root listings,
 * tapping an item with children loads that folder, tapping any other item opens PublicationView,
 * and Back climbs one level until the root, then closes the screen. Each load runs a DataAsync.
 * That task reuses the raw response cached for the current sID when it contains "Success" and
 * fetches it otherwise. It parses the "publishedlist" into dataArray and rebuilds the grid adapter
 * on the UI thread. sID, selectedMap, dataArray, isCallBack and the two maps are state shared by
 * click, back and the task. After any click or Back, each load resets sID and selectedMap from the
 * first loaded item, so the header and the next Back follow the listing actually shown.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.ConverPIXtoDPI;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.URLString;

public class Publication_Activity extends AppCompatActivity {

    /**
     * Keys of the fields in each parsed item map; the adapter reads names and covers by them, and
     * a whole item map goes to the detail screen through TempData.map.
     */
    public static String Key_grandparentid = "grandparentid";
    public static String Key_pub_name = "pub_name";
    public static String Key_pub_coverpath = "pub_coverpath";
    public static String Key_pub_filepath = "pub_filepath";
    public static String Key_pubchildcount = "pubchildcount";
    public static String Key_pub_id = "pub_id";
    public static String Key_pub_parent = "pub_parent";
    public static String Key_pub_year = "pub_year";


    ImageView imgInnerBack;
    TextView txtInnerTitle;
    RecyclerView recycler_view;
    /**
     * Header bar naming the current folder; it is hidden at the root listing.
     */
    LinearLayout layTop;

    /**
     * Root listing name sent to URLString.getPublication when sID means root.
     */
    String pagename = "";
    /**
     * Items of the listing on screen; each load first replaces it with an empty list, then with
     * the parser result.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();

    /**
     * Raw responses keyed by folder id, so returning to a folder can reuse its response without a
     * new fetch.
     */
    HashMap<String, String> mapResultArray = new HashMap<String, String>();
    /**
     * Folder id to title: "0" holds the root title, and each opened folder adds its name, which is
     * looked up again when Back returns to it.
     */
    HashMap<String, String> mapTitle = new HashMap<String, String>();

    /**
     * Folder to load: "0" or "" means the root listing named by pagename, any other value is a
     * folder id.
     */
    String sID = "0";

    /**
     * Item whose grandparent id drives Back; it is empty until an item is clicked or a load
     * completes after navigation.
     */
    HashMap<String, String> selectedMap = new HashMap<String, String>();

    /**
     * Set by click and back and never cleared, so from the first navigation on, every load
     * recomputes sID, selectedMap and the header.
     */
    boolean isCallBack = false;
    /**
     * Static, so it holds the root title chosen by the most recently created instance.
     */
    public static String sTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.publication_activity);
        BottomMenu.ActivityArray.add(this);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Publication");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        imgInnerBack = (ImageView) findViewById(R.id.imgInnerBack);
        txtInnerTitle = (TextView) findViewById(R.id.txtInnerTitle);

        layTop = (LinearLayout) findViewById(R.id.layTop);
        layTop.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            // The "" prefix turns a missing extra into the text "null", which falls to the
            // default. Example: KEY "2" gives the title "Sanskrit Granth" and the listing
            // "sanskritgranth".
            String keyid = "" + bundle.getString("KEY");

            if (keyid.equals("1")) {
                sTitle = "Published Book";
                pagename = "books";
            } else if (keyid.equals("2")) {
                sTitle = "Sanskrit Granth";
                pagename = "sanskritgranth";
            } else if (keyid.equals("3")) {
                sTitle = "Swaminarayan Sanskrit Sahitya";
                pagename = "swaminarayangranth";
            } else {
                sTitle = "Published Book";
                pagename = "books";
            }

        } else {
            sTitle = "Published Book";
            pagename = "books";

        }

        mapTitle.put(sID, sTitle);
        txtTitle.setText(sTitle);
        // Created but not run, so callData can safely call isCancelled on it.
        dataAsync = new DataAsync();
        callData();

    }

    /**
     * Returns true when the screen should close. That happens when the grandparent id is empty or
     * "null", for example before any click, when selectedMap is empty and get yields null.
     * Otherwise it loads that parent listing and returns false.
     */
    public boolean back() {
        boolean isback = true;
        isCallBack = true;
        sID = "" + selectedMap.get(Key_grandparentid);

        if (!sID.equals("") && !sID.toLowerCase().equals("null")) {
            callData();
            isback = false;
        }
        return isback;
    }

    public void click(int position) {
        // Opening a folder, like going back, takes selectedMap from the listing it loads, so
        // back() then reads a listed item's grandparent: the opened folder's parent.
        isCallBack = true;
        selectedMap = dataArray.get(position);

        // A non-empty child count other than "0" marks a folder. Example: pubchildcount "4" loads
        // the folder with id pub_id, while "0" opens the item in PublicationView.
        if (!selectedMap.get(Key_pubchildcount).equals("") && !selectedMap.get(Key_pubchildcount).equals("0")) {
            layTop.setVisibility(View.VISIBLE);
            txtInnerTitle.setText(selectedMap.get(Key_pub_name));
            sID = selectedMap.get(Key_pub_id);
            mapTitle.put(sID, selectedMap.get(Key_pub_name));
            callData();
        } else {
            TempData.map = selectedMap;
            MyIntent.Goto(this, PublicationView.class);
            overridePendingTransition(0, 0);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(this);
        BottomMenu.Config(this);
    }

    @Override
    public void onBackPressed() {
        boolean isback = back();
        if (isback) {
            super.onBackPressed();
        }
    }

    DataAsync dataAsync;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a late result is not
        // applied to this destroyed screen's views.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    public void callData() {
        // Cancelling the earlier task first means only the newest load reaches onPostExecute, so a
        // slower older response cannot replace the grid.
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
            pd = new ProgressDialog(Publication_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Cleared here, so a failed fetch shows an empty grid rather than the previous
            // folder's items.
            dataArray = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                String fetchResult = "";

                // A missing entry becomes the text "null", which lacks "Success" and so forces a
                // fetch.
                if (mapResultArray.size() != 0) {
                    fetchResult = "" + mapResultArray.get(sID);
                }

                if (fetchResult.contains("Success")) {
                    Log.e("Gallery Result", "-" + fetchResult);
                    dataArray = MyJson.getData(fetchResult, "publishedlist");
                } else {
                    // The root listing is fetched by page name, nested folders by their id.
                    if (sID.equals("0") || sID.equals("")) {
                        fetchResult = GetDataFromUrl.GetData(URLString.getPublication(pagename));
                    } else {
                        fetchResult = GetDataFromUrl.GetData(URLString.getPublication(sID));
                    }
                    Log.e("Gallery Result", "-" + fetchResult);
                    dataArray = MyJson.getData(fetchResult, "publishedlist");
                    // Cached whatever its content; a response without "Success" is fetched again
                    // on the next visit.
                    mapResultArray.put(sID, fetchResult);
                }

            } catch (Exception e) {
                // A network or parse failure before the assignment leaves dataArray as the empty
                // list from onPreExecute.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Guarded because dismissing can throw once the activity's window is gone.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isCallBack) {

                // The first item's parent is taken as the current folder, so sID and the header
                // match the listing shown. Example: children of folder 12 report parent 12, and
                // the header shows mapTitle.get("12"). A parent of "0", "" or "null" is the root,
                // so the header is hidden. An empty listing leaves sID and selectedMap unchanged.
                if (dataArray.size() > 0) {
                    selectedMap = dataArray.get(0);
                    sID = "" + selectedMap.get(Key_pub_parent);
                    Log.e("sID", "-" + sID);
                    Log.e("mapTitle", "-" + mapTitle.toString());
                    if (sID.equals("0") || sID.equals("") || sID.toLowerCase().equals("null")) {
                        layTop.setVisibility(View.GONE);
                    } else {
                        layTop.setVisibility(View.VISIBLE);
                        txtInnerTitle.setText(mapTitle.get(sID));
                    }
                }

            }

            StaggeredGridLayoutManager _sGridLayoutManager = null;

            // Three columns on tablets, two on phones.
            if (ConverPIXtoDPI.isTablet(Publication_Activity.this)) {
                _sGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL); // (int spanCount, int orientation)
            } else {
                _sGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL); // (int spanCount, int orientation)
            }

            recycler_view.setLayoutManager(_sGridLayoutManager);

            // A new adapter over the new list is built on every load instead of updating the old
            // one.
            Publication_RecyclerViewAdapter rcAdapter = new Publication_RecyclerViewAdapter(Publication_Activity.this, dataArray);
            rcAdapter.notifyDataSetChanged();
            recycler_view.setAdapter(rcAdapter);
        }
    }
}
