/*
 * Shows a list of artists fetched from a URL and, once one is tapped, that artist's songs in the
 * same ListView; isMain tells which of the two the list holds. Two AsyncTasks do the fetching:
 * DataAsync fills artistArray, and SongAsync fills songArray for the artist stored in selectedMap.
 * Each task puts its own adapter on the list when it finishes. callData and callSong cancel any
 * earlier task of their kind before starting a fresh one. Tapping a song hands the song list and
 * its index to MySession and the hosting Player_Home. The back image returns to the artist list
 * and reuses the artists already fetched.
 */
package org.talroro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import org.renberix.MyJson;
import org.renberix.R;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.URLString;

public class Artist_Fragment extends Fragment {

    /**
     * Artists as key/value maps read with the Key_ constants; callData reuses them while the list
     * is non-empty.
     */
    ArrayList<HashMap<String, String>> artistArray = new ArrayList<HashMap<String, String>>();
    /**
     * Songs of the selected artist; SongAsync replaces this list on each fetch, and the whole list
     * goes to MySession when a song is tapped.
     */
    ArrayList<HashMap<String, String>> songArray = new ArrayList<HashMap<String, String>>();

    /**
     * The artist row last tapped; SongAsync reads its id and image on its background thread, so it
     * must be set before callSong.
     */
    HashMap<String, String> selectedMap = new HashMap<String, String>();

    public static String Key_artist_id = "artist_id";
    public static String Key_artist_name = "artist_name";
    public static String Key_artist_image = "artist_image";

    /**
     * True while the list shows artists and false while it shows songs; the item click handler
     * branches on it.
     */
    boolean isMain = true;

    //UI
    ListView listView;
    ProgressBar progress;

    ImageView imgBackMain;
    LinearLayout layTop;
    TextView txtTitleMain;

    /**
     * Replaced with new instances for each run, because an AsyncTask instance can run only once.
     */
    DataAsync dataAsync;
    SongAsync songAsync;


    public void callBack() {

        // A song fetch still running is dropped, so its songs never fill the artists' list.
        if (!songAsync.isCancelled()) {
            songAsync.cancel(true);
            // A cancelled task skips onPostExecute, so the spinner it would have hidden is hidden
            // here.
            progress.setVisibility(View.GONE);
        }
        layTop.setVisibility(View.GONE);
        callData();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.artist_fragment, container, false);

        //UI Mapping
        listView = (ListView) view.findViewById(R.id.listView);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        layTop = (LinearLayout) view.findViewById(R.id.layTop);
        txtTitleMain = (TextView) view.findViewById(R.id.txtTitleMain);
        imgBackMain = (ImageView) view.findViewById(R.id.imgBackMain);
        layTop.setVisibility(View.GONE);

        imgBackMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes whichever array the list currently shows, so this flag must
                // match the adapter in place.
                if (isMain) {
                    selectedMap = artistArray.get(position);
                    layTop.setVisibility(View.VISIBLE);
                    txtTitleMain.setText(selectedMap.get(Key_artist_name));
                    callSong();

                } else {

                    // The index is stored together with the full song list, so the player gets
                    // both the tapped song and the rest of the list.
                    MySession.setCurrentSong(getActivity(), position);
                    MySession.setSongListArray(getActivity(), songArray);
                    ((Player_Home) getActivity()).callAudio(0);

                    // callAudio(1) is posted 200 ms after callAudio(0) and then run on the main
                    // thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // A fragment left within the delay has no activity any more.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                                    ((Player_Home) getActivity()).callAudio(1);

                                }
                            });

                        }
                    }, 200);

                }

            }
        });

        //OBJECT Mapping
        songAsync = new SongAsync();
        // Both tasks exist before callData runs below, so its isCancelled checks have a task to
        // test.
        dataAsync = new DataAsync();

        callData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A task cancelled here does not reach onPostExecute, so it does not touch this fragment's
        // views afterwards.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }

        if (!songAsync.isCancelled()) {
            songAsync.cancel(true);
        }

    }

    public void callData() {

        isMain = true;

        // Only an empty list triggers a fetch; a failed fetch leaves the list empty, so the next
        // callData fetches again.
        if (artistArray.size() == 0) {
            if (!dataAsync.isCancelled()) {
                dataAsync.cancel(true);
            }
            MyAsync.callAsync(dataAsync = new DataAsync());

        } else {
            try {
                // Cached artists are shown without a network call, for example when going back
                // from the song list.
                Artist_list_Adapter adapter = new Artist_list_Adapter(getActivity(), artistArray);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    public void callSong() {
        // Set before the fetch starts, so a tap during loading follows the song branch;
        // onPreExecute sets it again.
        isMain = false;
        if (!songAsync.isCancelled()) {
            songAsync.cancel(true);
        }

        MyAsync.callAsync(songAsync = new SongAsync());
    }

    private class SongAsync extends AsyncTask<Void, Void, Void> {

        String Result = "";
        ProgressDialog pd;

        protected void onPreExecute() {
            super.onPreExecute();

            // Removing the adapter empties the list, so no old rows can be tapped while the new
            // ones load.
            listView.setAdapter(null);
            progress.setVisibility(View.VISIBLE);

            isMain = false;
            // A fresh list means a failed fetch leaves the song list empty rather than showing the
            // previous artist's songs.
            songArray = new ArrayList<HashMap<String, String>>();

        }

        protected Void doInBackground(Void... arg0) {

            try {

                String s = URLString.ArtistSong(selectedMap.get(Key_artist_id));
                Result = GetDataFromUrl.GetData(s);
                // The JSON, the "albumlist" name, the key Player_Home.Key_song_image and the
                // artist's image all go to the parser; if it throws, songArray stays the empty
                // list made in onPreExecute.
                songArray = MyJson.getDataSong(Result, "albumlist", Player_Home.Key_song_image,
                        selectedMap.get(Key_artist_image));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {

            try {

                // Any exception from building or attaching the adapter is caught, so the spinner
                // below is still hidden.
                Song_list_Adapter adapter = new Song_list_Adapter(getActivity(), songArray);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            progress.setVisibility(View.GONE);

        }
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        String Result = "";
        ProgressDialog pd;

        protected void onPreExecute() {
            super.onPreExecute();

            listView.setAdapter(null);
            progress.setVisibility(View.VISIBLE);

        }

        protected Void doInBackground(Void... arg0) {

            try {

                // Requests the artist list with the argument "0"; the parsed "artistlist" replaces
                // artistArray, which stays as it was if the request or the parse throws.
                String s = URLString.Artist("0");
                Result = GetDataFromUrl.GetData(s);
                artistArray = MyJson.getData(Result, "artistlist");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Uses the same adapter path as the cached branch of callData.
         */
        protected void onPostExecute(Void result) {

            try {

                Artist_list_Adapter adapter = new Artist_list_Adapter(getActivity(), artistArray);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            progress.setVisibility(View.GONE);

        }
    }
}
