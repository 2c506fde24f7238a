/*
 * Shows a two-level list: first the album artists fetched from the server, then, after a tap, that
 * artist's songs, with a back control that returns to the artists. The isMain flag tells the
 * shared ListView's click handler which level is showing. Each level has its own AsyncTask that
 * fetches on a background thread, parses with MyJson and installs a fresh adapter on the main
 * thread. Tapping a song stores the list and position in MySession and asks the hosting
 * Player_Home to play. Tasks are cancelled and replaced before each new fetch and when the
 * fragment is destroyed.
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

public class Album_Artist_Fragment extends Fragment {
    /**
     * Map keys shared with the artist adapter, which reads the name and image under these same
     * keys.
     */
    public static String Key_albartist_id = "albartist_id";
    public static String Key_albartist_image = "albartist_image";
    public static String Key_albartist_name = "albartist_name";
    DataAsync dataAsync;
    ImageView imgBackMain;
    boolean isMain = true;
    /**
     * Filled by DataAsync and kept across back navigation. callData fetches again only while this
     * list is empty.
     */
    ArrayList<HashMap<String, String>> albumArtistArray = new ArrayList<>();
    LinearLayout layTop;
    ListView listView;
    ProgressBar progress;
    SongAsync songAsync;
    /**
     * The artist map tapped last. SongAsync reads its id to build the song URL and passes its
     * image to the song parser.
     */
    HashMap<String, String> selectedMap = new HashMap<>();
    ArrayList<HashMap<String, String>> songArray = new ArrayList<>();
    TextView txtTitleMain;

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        private DataAsync() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Album_Artist_Fragment.this.progress.setVisibility(View.VISIBLE);
        }

        /**
         * Any exception is printed and swallowed, leaving albumArtistArray unchanged, so a failed
         * fetch shows the previous or empty list.
         */
        protected Void doInBackground(Void... voids) {
            try {
                this.Result = GetDataFromUrl.GetData(URLString.AlbumArtist("0"));
                Album_Artist_Fragment.this.albumArtistArray = MyJson.getData(this.Result, "albumArtist");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * AsyncTask runs this on the main thread only if the task was not cancelled, so a
         * cancelled fetch never replaces the adapter.
         */
        protected void onPostExecute(Void voidR) {
            AlbumArtist_list_Adapter adapter = new AlbumArtist_list_Adapter(Album_Artist_Fragment.this.getActivity(), Album_Artist_Fragment.this.albumArtistArray);
            adapter.notifyDataSetChanged();
            Album_Artist_Fragment.this.listView.setAdapter(adapter);
            Album_Artist_Fragment.this.progress.setVisibility(View.GONE);
        }
    }

    private class SongAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        private SongAsync() {
        }

        /**
         * Clearing the adapter and replacing songArray first means a failed fetch shows an empty
         * song list rather than the previous artist's songs.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            Album_Artist_Fragment.this.listView.setAdapter(null);
            Album_Artist_Fragment.this.progress.setVisibility(View.VISIBLE);
            Album_Artist_Fragment.this.isMain = false;
            Album_Artist_Fragment.this.songArray = new ArrayList<>();
        }

        protected Void doInBackground(Void... voids) {
            try {
                // The click handler sets selectedMap before callSong starts this task, so the id
                // read here belongs to the tapped artist.
                this.Result = GetDataFromUrl.GetData(URLString.AlbumArtistSong(Album_Artist_Fragment.this.selectedMap.get(Album_Artist_Fragment.Key_albartist_id)));
                Album_Artist_Fragment.this.songArray = MyJson.getDataSong(this.Result, "albumlist", Player_Home.Key_song_image,
                        Album_Artist_Fragment.this.selectedMap.get(Album_Artist_Fragment.Key_albartist_image));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void voidR) {
            Song_list_Adapter adapter = new Song_list_Adapter(Album_Artist_Fragment.this.getActivity(), Album_Artist_Fragment.this.songArray);
            adapter.notifyDataSetChanged();
            Album_Artist_Fragment.this.listView.setAdapter(adapter);
            Album_Artist_Fragment.this.progress.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the artist level. callData reuses the cached list unless it is still empty. A song
     * fetch still running is dropped, so its songs never fill the artists' list.
     */
    public void callBack() {
        if (!this.songAsync.isCancelled()) {
            this.songAsync.cancel(true);
            this.progress.setVisibility(View.GONE);
        }
        this.layTop.setVisibility(View.GONE);
        callData();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Both tasks are created here, before callData runs, so callBack, callSong and onDestroy can
     * query them without null checks.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.album_artist_fragment, viewGroup, false);
        this.listView = (ListView) rootView.findViewById(R.id.listView);
        this.progress = (ProgressBar) rootView.findViewById(R.id.progress);
        this.layTop = (LinearLayout) rootView.findViewById(R.id.layTop);
        this.txtTitleMain = (TextView) rootView.findViewById(R.id.txtTitleMain);
        this.imgBackMain = (ImageView) rootView.findViewById(R.id.imgBackMain);
        this.layTop.setVisibility(View.GONE);
        this.imgBackMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Album_Artist_Fragment.this.callBack();
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes albumArtistArray directly. This holds because the artist
                // adapter is always built from that same list.
                if (Album_Artist_Fragment.this.isMain) {
                    Album_Artist_Fragment.this.selectedMap = Album_Artist_Fragment.this.albumArtistArray.get(position);
                    Album_Artist_Fragment.this.layTop.setVisibility(View.VISIBLE);
                    Album_Artist_Fragment.this.txtTitleMain.setText(Album_Artist_Fragment.this.selectedMap.get(Album_Artist_Fragment.Key_albartist_name));
                    Album_Artist_Fragment.this.callSong();
                    return;
                }
                // In song mode the position indexes songArray, the same list the song adapter was
                // built from, and that list is stored together with the position.
                MySession.setCurrentSong(Album_Artist_Fragment.this.getActivity(), position);
                MySession.setSongListArray(Album_Artist_Fragment.this.getActivity(), Album_Artist_Fragment.this.songArray);
                ((Player_Home) Album_Artist_Fragment.this.getActivity()).callAudio(0);
                // callAudio gets 0 at once and 1 after 200 ms. This Handler is bound to the
                // click's thread, which is the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // A fragment left within the delay has no activity any more.
                        if (Album_Artist_Fragment.this.getActivity() == null) {
                            return;
                        }
                        Album_Artist_Fragment.this.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                ((Player_Home) Album_Artist_Fragment.this.getActivity()).callAudio(1);
                            }
                        });
                    }
                }, 200);
            }
        });
        this.songAsync = new SongAsync();
        this.dataAsync = new DataAsync();
        callData();
        return rootView;
    }

    /**
     * Cancelling here keeps a pending fetch from reaching onPostExecute after the fragment is
     * gone.
     */
    public void onDestroy() {
        super.onDestroy();
        // isCancelled is false for running tasks and for finished ones alike, so cancel is also
        // called on finished tasks, where it has no effect.
        if (!this.dataAsync.isCancelled()) {
            this.dataAsync.cancel(true);
        }
        if (!this.songAsync.isCancelled()) {
            this.songAsync.cancel(true);
        }
    }

    /**
     * For example, if the first fetch failed and the list is still empty, pressing back starts a
     * new DataAsync. Once the list holds items, back only rebuilds the adapter from the cached
     * list.
     */
    public void callData() {
        this.isMain = true;
        if (this.albumArtistArray.size() == 0) {
            if (!this.dataAsync.isCancelled()) {
                this.dataAsync.cancel(true);
            }
            this.dataAsync = new DataAsync();
            MyAsync.callAsync(this.dataAsync);
            return;
        }
        AlbumArtist_list_Adapter albumArtist_list_Adapter = new AlbumArtist_list_Adapter(getActivity(), this.albumArtistArray);
        albumArtist_list_Adapter.notifyDataSetChanged();
        this.listView.setAdapter(albumArtist_list_Adapter);
    }

    /**
     * Any running song fetch is cancelled and replaced, so only the most recently tapped artist's
     * songs reach the list.
     */
    public void callSong() {
        this.isMain = false;
        if (!this.songAsync.isCancelled()) {
            this.songAsync.cancel(true);
        }
        this.songAsync = new SongAsync();
        MyAsync.callAsync(this.songAsync);
    }
}
