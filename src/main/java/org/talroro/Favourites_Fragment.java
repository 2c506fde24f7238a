/*
 * Shows the logged-in user's favourite songs in a list and starts playback when a row is tapped.
 * On each start, callRefresh either fetches favourites through DataAsync or, if
 * Player_Home.favouritesArray already holds songs, binds that shared list straight to the adapter.
 * DataAsync empties the shared list on the UI thread, fills it from the server reply in the
 * background, then binds it through setSongAdapter back on the UI thread. With no stored user id
 * the list is hidden and a login prompt that opens Login_Activity is shown instead.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.renberix.Login_Activity;
import org.renberix.R;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.MySession;
import org.utils.URLString;

public class Favourites_Fragment extends Fragment {

    ListView listView;
    /**
     * Rows bound to the list; after setSongAdapter this is the same list object as
     * Player_Home.favouritesArray, so a tap saves that shared list to the session.
     */
    ArrayList<HashMap<String, String>> songArray = new ArrayList<>();
    LinearLayout layLogin, layLoginView;
    /**
     * Created in onCreateView but not run, so onDestroy and callData can query it without a null
     * check; each fetch needs a new instance because an AsyncTask executes at most once.
     */
    DataAsync dataAsync;
    ProgressBar progress;

    public void callRefresh() {
        try {
            // An empty user id means nobody is logged in; any exception in this block is printed
            // and swallowed, leaving the view visibility as it was.
            String userid = MySession.getLogin(getActivity(), Login_Activity.Key_userid);
            if (!userid.equals("")) {
                // An empty shared list triggers a server fetch, otherwise the cached favourites
                // are shown with no network call; an account with no favourites therefore
                // refetches on every start.
                if (Player_Home.favouritesArray.size() == 0) {
                    callData();
                } else {
                    setSongAdapter();
                }
                layLoginView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                layLoginView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } catch (Exception me) {
            me.printStackTrace();
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen re-checks the login and refreshes the
        // list.
        callRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favourites_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        layLogin = (LinearLayout) view.findViewById(R.id.layLogin);
        layLoginView = (LinearLayout) view.findViewById(R.id.layLoginView);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        dataAsync = new DataAsync();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Saves the tapped index and the whole row list into the session, then calls
                // Player_Home.callAudio with 0 and, 200 ms later, with 1; what each argument does
                // is decided in Player_Home.
                MySession.setCurrentSong(getActivity(), position);
                MySession.setSongListArray(getActivity(), songArray);
                // Play song
                ((Player_Home) getActivity()).callAudio(0);
                Handler handler = new Handler();
                // The Handler is made on the UI thread during the click, so the delayed call runs
                // there 200 ms after the tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((Player_Home) getActivity()).callAudio(1);
                            }
                        });
                    }
                }, 200);
            }
        });


        layLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyIntent.Goto(getActivity(), Login_Activity.class);
            }
        });

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so a fetch still running cannot bind an
        // adapter after the fragment is destroyed.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    public void callData() {
        // Cancels the previous fetch before starting a new one, so only the newest task reaches
        // onPostExecute and binds the list.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    public void setSongAdapter() {
        try {
            // Takes the shared list by reference, not as a copy; if Player_Home.favouritesArray is
            // later reassigned, the list shows the new one only after this runs again.
            songArray = Player_Home.favouritesArray;
            Favourites_Song_list_Adapter songAdapter = new Favourites_Song_list_Adapter(getActivity(), songArray);
            songAdapter.notifyDataSetChanged();
            listView.setAdapter(songAdapter);
        } catch (Exception me) {
            me.printStackTrace();
        }
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            // Runs on the UI thread before the fetch; emptying the shared list here means a failed
            // or unmatched reply leaves no favourites shown.
            Player_Home.favouritesArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String userid = MySession.getLogin(getActivity(), Login_Activity.Key_userid);
                final String LINK = URLString.PlayListAndFavourites(userid);
                Result = GetDataFromUrl.GetData(LINK);
                try {
                    // Expected reply: an albumlist object whose members are albums; each album
                    // holds a playlist id entry plus one object per song, and each song object
                    // becomes one map of its fields.
                    JSONObject boss = new JSONObject(Result);
                    if (boss.has("albumlist")) {
                        JSONObject jsonAlbumList = boss.getJSONObject("albumlist");
                        Iterator<String> albumkeys = jsonAlbumList.keys();
                        // Counts albums visited so the MyFev check below can tell whether it came
                        // first.
                        int i = 0;
                        while (albumkeys.hasNext()) {
                            i++;
                            String key = albumkeys.next();

                            JSONObject jsonAlbum = null;
                            try {
                                // A missing playlist id throws only after jsonAlbum is set, so
                                // that album is still parsed; only a member that is not an object
                                // leaves it null and yields no songs.
                                jsonAlbum = jsonAlbumList.getJSONObject(key);
                                jsonAlbum.getString(MyPlayList_Fragment.Key_playlist_id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ArrayList<HashMap<String, String>> songs = new ArrayList<>();
                            if (jsonAlbum != null) {
                                Iterator<String> jsonobj = jsonAlbum.keys();
                                try {
                                    while (jsonobj.hasNext()) {
                                        String Oneskey = jsonobj.next();
                                        // Skips the playlist id entry; any other member that is
                                        // not a JSON object is dropped with its exception printed.
                                        if (!Oneskey.equals(MyPlayList_Fragment.Key_playlist_id)) {

                                            JSONObject jsonOBJ;
                                            try {
                                                jsonOBJ = jsonAlbum.getJSONObject(Oneskey);
                                            } catch (JSONException e) {
                                                jsonOBJ = null;
                                                e.printStackTrace();
                                            }

                                            if (jsonOBJ != null) {
                                                try {
                                                    Iterator<String> songskeys = jsonOBJ.keys();
                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    while (songskeys.hasNext()) {
                                                        String SONGS = songskeys.next();
                                                        try {
                                                            // Each value is stored through toString, so numbers
                                                            // and nested JSON reach the map as text.
                                                            map.put(SONGS, jsonOBJ.get(SONGS).toString());
                                                        } catch (JSONException e) {
                                                            // unreadable values are skipped
                                                        }
                                                    }
                                                    songs.add(map);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                            // Favourites are kept only when MyFev is the first album visited: for
                            // keys met as MyFev then Rock, i is 1 at MyFev and its songs are
                            // stored; for Rock then MyFev, i is 2 and the shared list stays empty.
                            if (key.equals("MyFev") && i == 1) {
                                Player_Home.favouritesArray = songs;
                                return null;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception me) {
                me.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void r) {
            progress.setVisibility(View.GONE);
            // Binds whatever the shared list holds, which is empty after a failed or unmatched
            // fetch.
            setSongAdapter();
        }
    }

}
