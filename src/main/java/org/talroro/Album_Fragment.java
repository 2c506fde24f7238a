/*
 * Shows a browsable list of albums in one of two modes, katha or kirtan, picked by the static
 * isKatha flag, and once a leaf album is tapped, its songs. Three AsyncTasks do the loading:
 * DataAsync fetches the top-level list, KathaAsync fetches one katha sub-level (cached by parent
 * id in mapKathaResultArray), and SongAsync fetches the songs of selectedMap. The tap handler,
 * callBack and the tasks all read and write shared fields (selectedMap, sID, sLastID, isMain,
 * isSong and the lists), so their order matters. Tapping a song stores the list in MySession and
 * asks the hosting Player_Home to play it. onCreateView must run before callBack or
 * setKathaKirtanType, because both use the views and task fields it sets up.
 */
package org.talroro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.renberix.Home;
import org.renberix.MyJson;
import org.renberix.R;
import org.renberix.TempData;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.URLString;

public class Album_Fragment extends Fragment {
    ListView listView;
    ProgressBar progress;
    LinearLayout layTop;
    TextView txtTitleMain;
    ImageView imgBackMain;

    /**
     * Keys for reading fields out of each album row map; Album_list_Adapter reads the same name
     * and image keys. A Key_album_child value of "" or "0" marks a leaf album that holds songs.
     */
    public static String Key_album_id = "album_id";
    public static String Key_album_name = "album_name";
    public static String Key_album_image = "album_image";
    public static String Key_album_parant_id = "album_parant_id";
    public static String Key_album_parant_name = "album_parant_name";
    public static String Key_album_child = "album_child";
    public static String Key_Key = "Key";
    public static String Key_album_grandparant_id = "album_grandparant_id";

    ArrayList<HashMap<String, String>> kathaResultArray1 = new ArrayList<>();
    /**
     * Static, so every instance shares it and the adapter's row holder can read it to choose its
     * subtitle.
     */
    public static boolean isKatha;

    DataAsync dataAsync;
    SongAsync songAsync;
    KathaAsync kathaAsync;

    /**
     * The list currently on screen, always assigned (not copied) from kathaArray or kirtanArray;
     * tap positions index into it.
     */
    ArrayList<HashMap<String, String>> albumArray = new ArrayList<>();
    ArrayList<HashMap<String, String>> kathaArray = new ArrayList<>();
    ArrayList<HashMap<String, String>> kirtanArray = new ArrayList<>();
    ArrayList<HashMap<String, String>> songArray = new ArrayList<>();

    /**
     * Either the row tapped last or the first row of the latest katha fetch. An empty map means
     * the katha root is shown.
     */
    HashMap<String, String> selectedMap = new HashMap<>();
    // Cache of fetched katha sub-album lists, keyed by parent album id
    HashMap<String, ArrayList<HashMap<String, String>>> mapKathaResultArray = new HashMap<>();

    /**
     * True at the top level; KathaAsync.onPostExecute hides the header bar when it is set.
     */
    boolean isMain = true;
    /**
     * sID is the katha level being loaded; sLastID is the level entered last, which callBack
     * compares against to decide whether going back climbs one level or two.
     */
    String sID = "", sLastID = "";
    /**
     * True while the list holds songs, which makes a tap start playback instead of opening an
     * album.
     */
    boolean isSong = false;

    public Album_Fragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears the selection and the katha list so that callBack goes back to the root and, in katha
     * mode, refetches it; the kirtan list is kept and reused.
     */
    public void setKathaKirtanType(boolean isK) {
        isKatha = isK;
        selectedMap = new HashMap<>();
        kathaArray = new ArrayList<>();

        callBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.album_fragment, container, false);

        listView = v.findViewById(R.id.listView);
        progress = v.findViewById(R.id.progress);
        layTop = v.findViewById(R.id.layTop);
        txtTitleMain = v.findViewById(R.id.txtTitleMain);
        imgBackMain = v.findViewById(R.id.imgBackMain);

        // The header with its back arrow stays hidden until a level below the top is opened.
        layTop.setVisibility(View.GONE);

        imgBackMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!isSong) {
                    if (isKatha) {
                        selectedMap = albumArray.get(position);

                        Log.e("selectedMap Selct", "-" + selectedMap.toString());

                        // setTitle records the name under this album's id, so getTitle(sID) can
                        // restore the header when KathaAsync later lands on this id again.
                        sID = selectedMap.get(Key_album_id);
                        sLastID = sID;
                        isMain = false;
                        layTop.setVisibility(View.VISIBLE);
                        setTitle(sID, selectedMap.get(Key_album_name));
                        txtTitleMain.setText(selectedMap.get(Key_album_name));

                        // No children means songs are fetched; otherwise the sub-album list is
                        // fetched. A row missing the child key would make equals throw.
                        if (selectedMap.get(Key_album_child).equals("") || selectedMap.get(Key_album_child).equals("0")) {
                            callSong();
                        } else {
                            callKathaAlbum();
                        }
                    } else {
                        // Kirtan albums are one level deep, so a tap always opens the songs.
                        selectedMap = albumArray.get(position);
                        layTop.setVisibility(View.VISIBLE);
                        txtTitleMain.setText(selectedMap.get(Key_album_name));

                        callSong();
                    }
                } else {

                    // The index and the song list are saved to the session before callAudio(0);
                    // callAudio(1) follows 200 ms later on the UI thread.
                    MySession.setCurrentSong(getActivity(), position);
                    MySession.setSongListArray(getActivity(), songArray);
                    ((Player_Home) getActivity()).callAudio(0);

                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            // A fragment left within the delay has no activity any more.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((Player_Home) getActivity()).callAudio(1);
                                }
                            });
                        }
                    }, 200);
                }
            }
        });

        // Tasks are made but not started so the isCancelled checks in callBack and onDestroy never
        // see null. An AsyncTask runs only once, so each call below builds a new one.
        dataAsync = new DataAsync();
        songAsync = new SongAsync();
        kathaAsync = new KathaAsync();
        callBack();
        return v;

    }

    /**
     * Handles both the back arrow and the first load. Katha example: tap album A (id 5, parent 0)
     * at the root, so sLastID = 5; its fetch sets selectedMap to child C (parent 5). Back: C's
     * parent 5 equals sLastID, so sID becomes C's grandparent 0 and the root reappears. For leaf L
     * (id 7, parent 5) showing songs, going back gives parent 5, which differs from 7, so level 5
     * is reloaded.
     */
    public void callBack() {
        // A song fetch still running is dropped, so its songs never fill the albums' list.
        if (!songAsync.isCancelled()) {
            songAsync.cancel(true);
            progress.setVisibility(View.GONE);
        }
        if (isKatha) {
            if (selectedMap.size() == 0) {
                layTop.setVisibility(View.GONE);
                isMain = true;
                sID = "0";
                callData();
            } else {
                sID = selectedMap.get(Key_album_parant_id);

                if (sID.equals(sLastID)) {
                    sID = selectedMap.get(Key_album_grandparant_id);
                }
                sLastID = sID;

                // A grandparent id that arrives as the text "null" is treated as the root, "0".
                if (sID.equals("null")) {
                    sID = "0";
                }

                isMain = false;
                callKathaAlbum();
            }
        } else {
            // Kirtan back always returns to the top list, and callData reuses the kirtanArray
            // already loaded.
            isMain = true;
            isSong = false;
            layTop.setVisibility(View.GONE);
            callData();
        }
    }

    /**
     * All three tasks are cancelled so none of their onPostExecute calls touch the views after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        if (!songAsync.isCancelled()) {
            songAsync.cancel(true);
        }
        if (!kathaAsync.isCancelled()) {
            kathaAsync.cancel(true);
        }
    }

    /**
     * Loads one katha level: from the cache if this levelID was fetched before, otherwise from the
     * network.
     */
    private class KathaAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        // The level this task fetches, taken when it is made: back may change sID meanwhile.
        final String levelID = sID;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listView.setAdapter(null);
            progress.setVisibility(View.VISIBLE);
            isSong = false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            kathaArray = new ArrayList<>();
            try {

                Log.e("sID1", "-" + sID);
                boolean isFound = false;
                // Scans the cache for a key equal to levelID, which amounts to a key lookup.
                Iterator myVeryOwnIterator = mapKathaResultArray.entrySet().iterator();
                while (myVeryOwnIterator.hasNext()) {
                    Map.Entry<String, ArrayList<HashMap<String, String>>> me2 = (Map.Entry) myVeryOwnIterator.next();
                    String key = me2.getKey();
                    Log.e("key", "-" + key);
                    if (levelID.equals(key)) {
                        isFound = true;
                        kathaArray = me2.getValue();
                        break;
                    }
                }

                // On a miss, the result is stored under levelID, so returning to this level with
                // back costs no network call. Only DataAsync clears the cache.
                if (!isFound) {
                    Result = GetDataFromUrl.GetData(URLString.AlbumKathaSub("0", levelID));
                    kathaArray = MyJson.getData(Result, "albumlist");

                    mapKathaResultArray.put(levelID, kathaArray);
                    Log.e("AddArray", sID + "  -  " + kathaArray);
                }

                // "" and "0" both mean the root, so the header is hidden afterward.
                if (levelID.equals("") || levelID.equals("0")) {
                    isMain = true;
                }

                // The first row becomes selectedMap, so a later back can read parent and
                // grandparent ids from it even when nothing was tapped at this level.
                if (kathaArray.size() != 0) {
                    selectedMap = kathaArray.get(0);
                }
                Log.e("sselectedMapID Async", "-" + selectedMap);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (isMain) {
                layTop.setVisibility(View.GONE);
            } else {
                // The title comes from mapTitle; an id that was never tapped gives an empty header
                // text.
                txtTitleMain.setText(getTitle(sID));
            }
            if (isKatha) {
                // albumArray is pointed at the list just shown, so later tap positions match its
                // rows.
                albumArray = kathaArray;
            } else {
                albumArray = kirtanArray;
            }
            // Adapter errors are logged; for example, a detached fragment gives a null activity,
            // which the adapter constructor dereferences.
            try {
                Album_list_Adapter adpt = new Album_list_Adapter(getActivity(), albumArray);
                adpt.notifyDataSetChanged();
                listView.setAdapter(adpt);
            } catch (Exception e) {
                e.printStackTrace();
            }

            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the songs of selectedMap's album id. The album image is passed to the parser
     * together with the song-image key.
     */
    private class SongAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listView.setAdapter(null);
            progress.setVisibility(View.VISIBLE);
            songArray = new ArrayList<>();
            // Set before the fetch, so a tap on the list is already read as a song tap.
            isSong = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                Result = GetDataFromUrl.GetData(URLString.AlbumSong(selectedMap.get(Key_album_id)));
                songArray = MyJson.getDataSong(Result, "albumlist", Player_Home.Key_song_image, selectedMap.get(Key_album_image));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                Song_list_Adapter adpt = new Song_list_Adapter(getActivity(), songArray);
                adpt.notifyDataSetChanged();
                listView.setAdapter(adpt);
            } catch (Exception e) {
                e.printStackTrace();
            }

            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the top-level list for the current mode; in kirtan mode it may go straight to the
     * album whose audio is in TempData.mapAudio.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        boolean isSelectedKirtan = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listView.setAdapter(null);
            progress.setVisibility(View.VISIBLE);
            isSong = false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (isKatha) {
                    sID = "0";
                    // The whole katha cache is reset along with a fresh root list, and the root is
                    // stored under "0".
                    mapKathaResultArray = new HashMap<>();
                    Result = GetDataFromUrl.GetData(URLString.AlbumKatha("0"));
                    kathaArray = MyJson.getData(Result, "albumlist");
                    mapKathaResultArray.put(sID, kathaArray);
                    Log.e("AddArray", sID + "  -  " + kathaArray);

                    if (kathaArray.size() != 0) {
                        selectedMap = kathaArray.get(0);
                    }
                } else {
                    Result = GetDataFromUrl.GetData(URLString.AlbumKirtan("0"));
                    kirtanArray = MyJson.getData(Result, "albumlist");
                    // Preselect the album of the currently playing audio, if any
                    if (TempData.mapAudio.size() > 0) {
                        String id = TempData.mapAudio.get(Home.Key_album_id);
                        for (int i = 0; i < kirtanArray.size(); i++) {
                            String iD = kirtanArray.get(i).get(Album_Fragment.Key_album_id);
                            if (id.equals(iD)) {
                                // Makes onPostExecute open that album's songs directly instead of
                                // listing the albums.
                                isSelectedKirtan = true;
                                selectedMap = kirtanArray.get(i);
                                break;
                            }

                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progress.setVisibility(View.GONE);

            if (isKatha) {
                albumArray = kathaArray;
            } else {
                albumArray = kirtanArray;
            }

            if (isSelectedKirtan) {
                layTop.setVisibility(View.VISIBLE);
                txtTitleMain.setText(selectedMap.get(Key_album_name));
                callSong();
            } else {
                try {
                    Album_list_Adapter adpt = new Album_list_Adapter(getActivity(), albumArray);
                    adpt.notifyDataSetChanged();
                    listView.setAdapter(adpt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the top-level list already held if it is non-empty, and otherwise starts a new
     * DataAsync.
     */
    public void callData() {
        isMain = true;

        if (isKatha) {
            albumArray = kathaArray;
        } else {
            albumArray = kirtanArray;
        }

        if (albumArray.size() != 0) {
            try {
                Album_list_Adapter adpt = new Album_list_Adapter(getActivity(), albumArray);
                adpt.notifyDataSetChanged();
                listView.setAdapter(adpt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The old task is cancelled before it is replaced, so its onPostExecute cannot
            // overwrite the newer list.
            if (!dataAsync.isCancelled()) {
                dataAsync.cancel(true);
            }
            dataAsync = new DataAsync();
            MyAsync.callAsync(dataAsync);
        }
    }

    /**
     * Cancelling the previous fetch means only the newest task's onPostExecute fills the list.
     */
    public void callSong() {
        isMain = false;
        if (!songAsync.isCancelled()) {
            songAsync.cancel(true);
        }
        songAsync = new SongAsync();
        MyAsync.callAsync(songAsync);
    }

    /**
     * Same replace-and-start pattern as callSong, for katha levels.
     */
    public void callKathaAlbum() {
        if (!kathaAsync.isCancelled()) {
            kathaAsync.cancel(true);
        }
        kathaAsync = new KathaAsync();
        MyAsync.callAsync(kathaAsync);
    }

    /**
     * Album names keyed by album id; only the first name stored for an id is kept.
     */
    HashMap<String, String> mapTitle = new HashMap<>();

    public void setTitle(String sId, String title) {
        String lastTitle = "";
        try {
            // String concatenation turns a missing entry into the text "null", which the check
            // below treats as absent.
            lastTitle = "" + mapTitle.get(sId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lastTitle.equals("") || lastTitle.toString().equals("null")) {
            mapTitle.put(sId, title);
        }
    }

    /**
     * Returns "" for an id with no stored name.
     */
    public String getTitle(String sId) {
        String lastTitle = "";
        try {
            lastTitle = "" + mapTitle.get(sId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lastTitle.toString().equals("null")) {
            lastTitle = "";
        }

        return lastTitle;
    }
}
