/*
 * Browses a tree of photo albums one level at a time. The KEY extra picks the root title and the
 * pagename used for the top-level request. DataAsync loads the listing for sID: "0" or "" loads
 * the root by pagename, and any other value loads that album's children by its id. Each raw
 * response is cached in mapResultArray under its sID. click either opens a leaf album in
 * Gallery_Image through TempData.map or goes one level deeper. back() goes up by reading the
 * grandparent id of selectedMap. After each load, onPostExecute resets selectedMap and sID from
 * the first listed item and updates the header title from mapTitle.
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

public class Gallery_Album extends AppCompatActivity {
    LinearLayout layTop;
    RecyclerView recycler_view;
    String pagename = "";
    ImageView imgInnerBack;
    TextView txtInnerTitle;
    /**
     * Albums in the current listing. DataAsync replaces it on every load.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    DataAsync dataAsync;
    /**
     * Raw response text per album id. A cached entry is reused only if it contains "Success", so a
     * failed response is fetched again on the next visit.
     */
    HashMap<String, String> mapResultArray = new HashMap<>();
    /**
     * Album id to header title. It is seeded with "0" for the root title and gains an entry for
     * each album opened through click.
     */
    HashMap<String, String> mapTitle = new HashMap<>();

    public static String Key_album_id = "album_id";
    public static String Key_album_name = "album_name";
    public static String Key_album_childcount = "album_childcount";
    public static String Key_album_image = "album_image";
    public static String Key_album_image_thumb = "album_image_thumb";
    public static String Key_album_parent = "album_parent";
    public static String Key_album_grandparentid = "album_grandparentid";
    /**
     * Id of the album whose children are listed; "0" means the root listing fetched by pagename.
     */
    String sID = "0";
    /**
     * Static, so the value outlives the activity instance. An unmatched KEY leaves whatever title
     * the field last held.
     */
    public static String sTitle = "";
    /**
     * Starts empty, so a back press before any load or tap finds no grandparent id and leaves the
     * activity.
     */
    HashMap<String, String> selectedMap = new HashMap<>();
    /**
     * False only for the first load. Once back() or click sets it, every later load updates the
     * header from the listed items.
     */
    boolean isCallBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery__album);

        BottomMenu.ActivityArray.add(this);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Gallery");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        imgInnerBack = (ImageView) findViewById(R.id.imgInnerBack);
        txtInnerTitle = (TextView) findViewById(R.id.txtInnerTitle);
        layTop = (LinearLayout) findViewById(R.id.layTop);

        // The inner header with the album name stays hidden at the root level.
        layTop.setVisibility(View.GONE);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            String scode = "" + b.getString("KEY");
            // The first digit chooses temples (1) or events (2) and the second digit chooses the
            // location. For example, "12" gives "bhavnagartemple" and "22" gives "bhavnagarevent".
            // The single keys "3" and "4" choose activity and the Shree Hari gallery.
            if (scode.equals("11")) {
                sTitle = "Shardhar Temple's";
                pagename = "temple";
            } else if (scode.equals("21")) {
                sTitle = "Shardhar Events";
                pagename = "events";
            } else if (scode.equals("12")) {
                sTitle = "Bhavnagar Temple's";
                pagename = "bhavnagartemple";
            } else if (scode.equals("22")) {
                sTitle = "Bhavnagar Events";
                pagename = "bhavnagarevent";
            } else if (scode.equals("13")) {
                sTitle = "Mahuva Temple's";
                pagename = "mahuvatemple";
            } else if (scode.equals("23")) {
                sTitle = "Mahuva Events";
                pagename = "mahuvaevent";
            } else if (scode.equals("14")) {
                sTitle = "Jagannathpuri Temple's";
                pagename = "jagnathtemple";
            } else if (scode.equals("24")) {
                sTitle = "Jagannathpuri Events";
                pagename = "jagannathevent";
            } else if (scode.equals("15")) {
                sTitle = "Dombivali Temple's";
                pagename = "dombivalitemple";
            } else if (scode.equals("25")) {
                sTitle = "Dombivali Events";
                pagename = "dombivalievent";
            } else if (scode.equals("16")) {
                sTitle = "Surat Temple's";
                pagename = "surattemple";
            } else if (scode.equals("26")) {
                sTitle = "Surat Events";
                pagename = "suratevent";
            } else if (scode.equals("3")) {
                sTitle = "Activity";
                pagename = "activity";
            } else if (scode.equals("4")) {
                sTitle = "Shree Hari Photo Gallery";
                pagename = "hariphoto";
            }
        }

        // The root title is stored under the starting id "0" so the header lookup can find it.
        mapTitle.put(sID, sTitle);
        txtTitle.setText(sTitle);

        dataAsync = new DataAsync();
        callData();
    }

    /**
     * Returns true when the caller should leave the activity. selectedMap is the first item of the
     * shown listing, so its grandparent is the parent of the shown album. For example, if the
     * listed items have parent 7 and grandparent 3, sID becomes "3" and album 3 reloads. An empty
     * grandparent, a missing one or one whose text is "null" returns true, without touching sID's
     * listing.
     */
    public boolean back() {
        isCallBack = true;
        sID = "" + selectedMap.get(Key_album_grandparentid);
        if (sID.equals("") || sID.toLowerCase().equals("null")) {
            return true;
        }
        callData();
        return false;
    }

    public void click(int position) {
        // Opening an album, like going back, takes selectedMap from the listing it loads, so
        // back() then reads a listed item's grandparent: the opened album's parent.
        isCallBack = true;
        selectedMap = dataArray.get(position);

        // An album with a child count of "" or "0" has no sub-albums, so its images open in
        // Gallery_Image instead of a deeper listing.
        if (selectedMap.get(Key_album_childcount).equals("") || selectedMap.get(Key_album_childcount).equals("0")) {
            // Gallery_Image receives the album through the shared TempData.map rather than through
            // intent extras.
            TempData.map = selectedMap;
            MyIntent.Goto(Gallery_Album.this, Gallery_Image.class);
            overridePendingTransition(0, 0);
        } else {
            layTop.setVisibility(View.VISIBLE);
            txtInnerTitle.setText(selectedMap.get(Key_album_name));

            sID = selectedMap.get(Key_album_id);
            // Records the name so the header can show it when a later load reports this id as the
            // listed parent.
            mapTitle.put(sID, selectedMap.get(Key_album_name));
            callData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        DrawerAction.Config(getWindow().getDecorView(), this);

    }

    @Override
    public void onBackPressed() {
        // A back press is handled only if DrawerAction.isBack() returns true. back() then either
        // goes up a level or, at the top, lets the activity close.
        if (DrawerAction.isBack()) {
            boolean b = back();
            if (b) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    /**
     * Cancels any earlier load, which is harmless if it already finished, and starts a fresh task,
     * because an AsyncTask can execute only once.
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
            pd = new ProgressDialog(Gallery_Album.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // A new list, so a failed load shows an empty grid instead of the previous level.
            dataArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String sData = "";
                // With no cache entry for sID, the "" + prefix yields the text "null", which lacks
                // "Success", so the listing is fetched.
                if (mapResultArray.size() != 0) {
                    sData = "" + mapResultArray.get(sID);
                }

                if (sData.contains("Success")) {
                    Log.e("Gallery Result", "-" + sData);
                    dataArray = MyJson.getData(sData, "Albumlist");
                } else {
                    // The root is requested by pagename, and a nested album by its own id.
                    if (sID.equals("0") || sID.equals("")) {
                        sData = GetDataFromUrl.GetData(URLString.getGallery(pagename));
                    } else {
                        sData = GetDataFromUrl.GetData(URLString.getGallery(sID));
                    }
                    Log.e("Gallery Result", "-" + sData);
                    dataArray = MyJson.getData(sData, "Albumlist");
                    // The response is cached even when it is not a success. The "Success" check
                    // above keeps such entries from being reused.
                    mapResultArray.put(sID, sData);
                }
            } catch (Exception e) {
                // Any download or parse failure leaves dataArray as the empty list set in
                // onPreExecute.
                e.printStackTrace();
            }

            return null;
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

            // After going back or into an album, the first item's Key_album_parent gives the listed
            // album. A parent of "0", empty or "null" means root, so the header hides. An empty
            // result leaves the header unchanged.
            if (isCallBack) {
                if (dataArray.size() > 0) {
                    selectedMap = dataArray.get(0);
                    sID = "" + selectedMap.get(Key_album_parent);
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

            RecyclerView.LayoutManager mLayoutManager;
            // Three columns on a tablet, two otherwise, the same rule the events screens use.
            if (ConverPIXtoDPI.isTablet(Gallery_Album.this)) {
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            } else {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            Gallery_Album_RecyclerViewAdapter rcAdapter = new Gallery_Album_RecyclerViewAdapter(Gallery_Album.this, dataArray);
            rcAdapter.notifyDataSetChanged();

            recycler_view.setLayoutManager(mLayoutManager);
            recycler_view.setAdapter(rcAdapter);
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
    }
}
