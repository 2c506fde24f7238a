/*
 * Shows the signed-in user's playlists in one ListView that switches between two modes, tracked by
 * isMain: the playlist rows, and the songs of one chosen playlist. The data lives in static
 * collections on Player_Home: playListArray, playListMapArray (song lists keyed by each row's
 * Key_Key) and favouritesArray. DataAsync clears and refills them from a server reply, and the
 * add, remove and song-remove paths edit them in place, so other screens see the same state.
 * onStart loads only when the cached playlist list is empty and otherwise redraws the current
 * mode; tapping a song passes the list and index to the session and to Player_Home. onCreateView
 * must run before onStart, callData or callRemove, because it creates the views and the first task
 * objects they use.
 */
package org.talroro;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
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
import org.utils.ToastMsg;
import org.utils.URLString;

public class MyPlayList_Fragment extends Fragment {
    /**
     * Map keys shared by every playlist row map: Key_Key links a row to its song list in
     * playListMapArray, and Key_Count holds display text such as "Songs: 3" rather than a bare
     * number.
     */
    public static String Key_Key = "Key";
    public static String Key_Name = "Name";
    public static String Key_Count = "Count";
    public static String Key_playlist_id = "playlist_id";
    ListView listView;
    LinearLayout layTop;
    ImageView imgBackMain, imgAdd;
    TextView txtTitleMain;
    /**
     * True while the list shows playlist rows, false while it shows one playlist's songs; the item
     * click handler and onStart branch on it.
     */
    boolean isMain = true;
    HashMap<String, String> selectedMap = new HashMap<>();
    /**
     * Set by reference from playListMapArray, so removing a song from it also changes the cached
     * playlist.
     */
    ArrayList<HashMap<String, String>> songArray = new ArrayList<>();
    PlayList_list_Adapter playList_list_adapter;
    LinearLayout layLogin, layLoginView;
    ProgressBar progress;
    DataAsync dataAsync;
    RemoveAsync removeAsync;
    boolean isVisibleFragment = false;
    /**
     * Server id of the playlist being deleted, written by callRemove before RemoveAsync starts and
     * read by that task in the background.
     */
    String sPLSID = "";
    /**
     * 999 is the starting value and stays until a playlist row is tapped; remove() adjusts a song
     * count only after that.
     */
    int selectedPlayList = 999;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("isVisibleToUser", "True");
            isVisibleFragment = true;
        } else {
            Log.e("isVisibleToUser", "False");
            isVisibleFragment = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty stored user id is treated as signed out, which shows the login prompt instead
        // of the list.
        String s = MySession.getLogin(getActivity(), Login_Activity.Key_userid);
        if (!s.equals("")) {
            // Reuses the static cache when it already has rows (for example after returning to
            // this screen), so the server is asked only when nothing is cached.
            if (Player_Home.playListArray.size() == 0) {
                callData();
            } else {
                if (isMain) {
                    setMainAdapter();
                } else {
                    setSongAdapter();
                }
            }
            layLoginView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            layLoginView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns from a playlist's songs to the playlist rows by hiding the header and rebuilding the
     * main adapter, or by reloading if the cache has been emptied.
     */
    public void callBack() {
        layTop.setVisibility(View.GONE);
        if (Player_Home.playListArray.size() == 0) {
            callData();
        } else {
            setMainAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myplaylist_fragment, container, false);
        listView = view.findViewById(R.id.listView);
        layLogin = view.findViewById(R.id.layLogin);
        layLoginView = view.findViewById(R.id.layLoginView);
        progress = view.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        removeAsync = new RemoveAsync();
        dataAsync = new DataAsync();
        layTop = view.findViewById(R.id.layTop);
        txtTitleMain = view.findViewById(R.id.txtTitleMain);
        imgBackMain = view.findViewById(R.id.imgBackMain);
        imgAdd = view.findViewById(R.id.imgAdd);
        // The header with the back arrow and title is shown only in song mode, so it starts
        // hidden.
        layTop.setVisibility(View.GONE);
        imgBackMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In playlist mode a tap opens that playlist: the row's Key_Key picks its song
                // list, and the row index is kept so remove() can later lower that row's count.
                if (isMain) {
                    selectedPlayList = position;
                    selectedMap = Player_Home.playListArray.get(position);
                    songArray = Player_Home.playListMapArray.get(selectedMap.get(Key_Key));
                    layTop.setVisibility(View.VISIBLE);
                    txtTitleMain.setText(selectedMap.get(Key_Name));
                    setSongAdapter();
                } else {
                    // Song mode: the session gets the whole song list and the tapped index, then
                    // Player_Home gets callAudio(0) at once and callAudio(1) about 200 ms later on
                    // the main thread.
                    MySession.setCurrentSong(getActivity(), position);
                    MySession.setSongListArray(getActivity(), songArray);
                    ((Player_Home) getActivity()).callAudio(0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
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
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = MySession.getLogin(getActivity(), Login_Activity.Key_userid);
                if (!s.equals("")) {
                    AddPlayerListDialog cdd = new AddPlayerListDialog(getActivity());
                    // The dialog has a transparent window background, ignores touches outside it
                    // but can still be cancelled with back, and starts with the keyboard hidden.
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cdd.setCanceledOnTouchOutside(false);
                    cdd.setCancelable(true);
                    cdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    cdd.show();
                } else {
                    ToastMsg.mToastMsg(getActivity(), "For PlayList Required Login.", 1);
                }

            }
        });
        layLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(getActivity(), Login_Activity.class);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the adapter rebuild
        // and the activity cast in DataAsync are not reached.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        if (removeAsync.isCancelled()) {
            removeAsync.cancel(true);
        }
    }

    /**
     * Deletes a playlist optimistically: the row leaves the list and adapter first, then
     * RemoveAsync asks the server to delete it.
     */
    public void callRemove(int position) {
        // The id must be read before the row is removed, because the removal shifts every later
        // index.
        sPLSID = Player_Home.playListArray.get(position).get(Key_playlist_id);

        try {

            Player_Home.playListArray.remove(position);
            playList_list_adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (removeAsync.isCancelled()) {
            removeAsync.cancel(true);
        }
        // A fresh task is needed for each call, since an AsyncTask instance can be executed only
        // once.
        MyAsync.callAsync(removeAsync = new RemoveAsync());
    }

    public void callData() {
        // Cancels any earlier load so that only the newest one fills the shared lists; the earlier
        // one stops at its isCancelled check after fetching.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        MyAsync.callAsync(dataAsync = new DataAsync());
    }

    public void setMainAdapter() {
        imgAdd.setVisibility(View.VISIBLE);
        isMain = true;
        try {
            Log.e("playListArray", "-" + Player_Home.playListArray.size());
            // A new adapter is built each time over the static list, so it shows whatever
            // DataAsync or the add and remove paths last put there.
            playList_list_adapter = new PlayList_list_Adapter(getActivity(), Player_Home.playListArray);
            playList_list_adapter.notifyDataSetChanged();
            listView.setAdapter(playList_list_adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a song from the open playlist and lowers that playlist's displayed count by one.
     */
    public void remove(int pos) {
        try {
            songArray.remove(pos);
            try {
                if (selectedPlayList != 999) {
                    HashMap<String, String> selectedMap = Player_Home.playListArray.get(selectedPlayList);
                    // Strips the label and spaces so that only the digits remain: "Songs: 5"
                    // becomes "5", which gives "Songs: 4" below; text that cannot be parsed counts
                    // as 0.
                    String s = selectedMap.get(Key_Count).replaceAll("Songs: ", "").replaceAll("Songs:", "").replaceAll(" ", "");
                    int count = 0;
                    try {
                        count = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The count never goes below zero, so "Songs: 0" stays "Songs: 0".
                    if (count > 0) {
                        count -= 1;
                    }
                    selectedMap.put(Key_Count, "Songs: " + count);
                    Player_Home.playListArray.set(selectedPlayList, selectedMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to song mode; the add button is hidden because it creates playlists, not songs.
     */
    public void setSongAdapter() {
        imgAdd.setVisibility(View.GONE);
        isMain = false;
        try {
            Log.e("songArray", "-" + songArray.size());
            PlayListSong_list_Adapter playListSong_list_adapter = new PlayListSong_list_Adapter(getActivity(), songArray);
            playListSong_list_adapter.notifyDataSetChanged();
            listView.setAdapter(playListSong_list_adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a new playlist name and creates it on the server through AddAsync, then appends it
     * to the shared cache.
     */
    public class AddPlayerListDialog extends Dialog {
        public Context c;
        AppCompatEditText edName;
        LinearLayout layCancel, layAdd;
        AddAsync addAsync;
        String sName = "";

        public AddPlayerListDialog(Activity a) {
            super(a, R.style.MYDIALOG);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.add_playlist_dialog);
            edName = findViewById(R.id.edName);
            layCancel = findViewById(R.id.layCancel);
            layAdd = findViewById(R.id.layAdd);
            layCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            layAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sName = edName.getText().toString();
                    // An empty name is rejected with an error on the field and nothing is sent.
                    if (!sName.equals("")) {
                        callAdd();
                    } else {
                        edName.setError("Please Enter Playlist Name");
                        edName.requestFocus();
                    }
                }
            });

            // Created here because the dialog's onCreate runs on show(), before the add button can
            // reach callAdd.
            addAsync = new AddAsync();
        }

        public void callAdd() {
            if (!addAsync.isCancelled()) {
                addAsync.cancel(true);
            }
            MyAsync.callAsync(addAsync = new AddAsync());
        }


        private class AddAsync extends AsyncTask<Void, Void, Void> {
            ProgressDialog pd;
            String Result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog belongs to the fragment's activity; it is not cancelable, so
                // it stays until onPostExecute dismisses it.
                pd = new ProgressDialog(getActivity());
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                Result = GetDataFromUrl.GetData(URLString.addPlayList(MySession.getLogin(getActivity(), Login_Activity.Key_userid), sName));
                Log.e("AddPlyList Result", "-" + Result);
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
                // Any reply containing "success" in any letter case counts as created and closes
                // the dialog; any other reply leaves the dialog open with the name still entered.
                if (Result.toLowerCase().contains("success")) {
                    dismiss();
                    try {
                        JSONObject jOBJPlayList = new JSONObject(Result);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        String sEncode = jOBJPlayList.getString("plsname");
                        String sPlayListID = jOBJPlayList.getString("plsid");
                        // Builds a local key from the returned name, the current row count and a
                        // trailing "1": name "Road" with 3 rows gives "Road_31".
                        String id = sEncode + "_" + Player_Home.playListArray.size() + "1";
                        hashMap.put(Key_Key, id);
                        hashMap.put(Key_Name, sEncode);
                        hashMap.put(Key_playlist_id, sPlayListID);
                        hashMap.put(Key_Count, "Songs: 0");
                        Player_Home.playListArray.add(hashMap);
                        // A new playlist starts with an empty song list under the same key, so
                        // opening it shows no songs instead of finding no entry.
                        Player_Home.playListMapArray.put(id, new ArrayList<HashMap<String, String>>());
                        try {
                            // The adapter may not exist yet if the main list was never built; the
                            // catch keeps the add from failing then.
                            playList_list_adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            // The shared collections are replaced before the request starts, so any list left on
            // screen reads them empty until onPostExecute rebuilds it.
            Player_Home.favouritesArray = new ArrayList<>();
            Player_Home.playListArray = new ArrayList<>();
            Player_Home.playListMapArray = new HashMap<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Result = GetDataFromUrl.GetData(URLString.PlayListAndFavourites(MySession.getLogin(getActivity(), Login_Activity.Key_userid)));
                Log.e("PLY Fav Result", "-" + Result);
                // A load replaced by a newer one while it fetched adds nothing to the shared lists,
                // which are the newer load's now.
                if (isCancelled()) {
                    return null;
                }
                try {
                    JSONObject jOBJ = new JSONObject(Result);
                    // Expected reply shape: "albumlist" maps each playlist name to an object
                    // holding its "playlist_id" plus one object per song; without "albumlist" all
                    // three collections stay empty.
                    if (jOBJ.has("albumlist")) {
                        JSONObject jOBJAlbumList = jOBJ.getJSONObject("albumlist");
                        Iterator<String> iterator = jOBJAlbumList.keys();
                        int j = 0;
                        while (iterator.hasNext()) {
                            j++;
                            String key = iterator.next();

                            // j counts entries from 1 in iteration order, so the key is name plus
                            // position, such as "Road_3" for the third entry.
                            String id = key + "_" + j;

                            JSONObject jOBJList = null;
                            String plsid = "";
                            try {
                                jOBJList = jOBJAlbumList.getJSONObject(key);
                                // An entry that is not an object, or has no id, still becomes a
                                // row, with an empty id and no songs.
                                plsid = jOBJList.getString(Key_playlist_id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ArrayList<HashMap<String, String>> hashMapArrayList = new ArrayList<HashMap<String, String>>();
                            if (jOBJList != null) {
                                Iterator<String> iteratorSongList = jOBJList.keys();
                                while (iteratorSongList.hasNext()) {
                                    String sKey = iteratorSongList.next();
                                    // Every field of an entry other than the playlist id is read
                                    // as a song; a value that is not an object is logged and
                                    // skipped.
                                    if (!sKey.equals(Key_playlist_id)) {
                                        JSONObject jOBJSong = null;
                                        try {
                                            jOBJSong = jOBJList.getJSONObject(sKey);


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Log.e("Error", "-" + e.toString());
                                        }

                                        if (jOBJSong != null) {
                                            HashMap<String, String> hashMap = new HashMap<String, String>();
                                            Iterator<String> sSongKey = jOBJSong.keys();
                                            while (sSongKey.hasNext()) {
                                                String KEY = sSongKey.next();
                                                try {
                                                    // Each song field is copied as a string, so numbers
                                                    // in the reply become text in the map.
                                                    hashMap.put(KEY, jOBJSong.get(KEY).toString());
                                                } catch (JSONException e) {
                                                    // unreadable values are skipped
                                                }
                                            }
                                            hashMapArrayList.add(hashMap);
                                        }

                                    }
                                }
                            }

                            // a leading "MyFev" entry holds the favourites, every other entry is a playlist
                            if (key.equals("MyFev") && j == 1) {
                                // A "MyFev" key met anywhere but first is listed as an ordinary
                                // playlist.
                                Player_Home.favouritesArray = hashMapArrayList;
                            } else {
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put(Key_Key, id);
                                hashMap.put(Key_Name, key);
                                hashMap.put(Key_playlist_id, plsid);
                                // The count text is built from the parsed songs, in the same
                                // "Songs: N" form that remove() parses.
                                hashMap.put(Key_Count, "Songs: " + hashMapArrayList.size());
                                Player_Home.playListArray.add(hashMap);
                                Player_Home.playListMapArray.put(id, hashMapArrayList);
                            }


                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progress.setVisibility(View.GONE);
            // The list is rebuilt in playlist mode even if song mode was open; callCheckFav then
            // runs on Player_Home once favouritesArray has been refilled.
            setMainAdapter();
            ((Player_Home) getActivity()).callCheckFav();
        }
    }

    private class RemoveAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sends only the id that callRemove stored; the reply is logged and does not change
            // the local list, which was already updated.
            Result = GetDataFromUrl.GetData(URLString.RemovePlayList(sPLSID));
            Log.e("RemovePlyList Result", "-" + Result);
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
        }
    }

}
