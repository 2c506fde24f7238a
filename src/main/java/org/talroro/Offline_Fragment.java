/*
 * Shows the songs kept for offline play and keeps that list, the stored entries and the song
 * folder in step. callData starts a background load that drops stored entries with neither a file
 * nor a running download, then builds the rows to show and hands them to a new
 * Offline_Song_list_Adapter. Once the first load has ended, the load runs again each time the page
 * becomes visible. remove takes a row off the screen at once and lets RemoveAsync delete its file
 * and stored entry. refresh lets RefreshAsync write a download percentage into the matching row.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.URLString;

public class Offline_Fragment extends Fragment {


    ListView listView;
    /**
     * DataAsync replaces this list with a new one when each load ends. The adapter keeps the list
     * object it was built with, so setSongAdapter builds a new adapter after each load.
     */
    ArrayList<HashMap<String, String>> songArray   = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> selectedMap   = new HashMap<String, String>();
    /**
     * Each field holds the latest task of its kind. onDestroy cancels all three, so onCreateView
     * must create them before any cancel can be reached.
     */
    DataAsync dataAsync;
    RemoveAsync removeAsync;
    RefreshAsync refreshAsync;
    ProgressBar progress;
    Offline_Song_list_Adapter offline_song_list_adapter;
    /**
     * Becomes true only when a load has shown its rows. Until then, becoming visible starts no
     * load, because onCreateView has already started one.
     */
    boolean isCall =false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads after the first load so that stored entries and files that changed while the
        // page was hidden show up.
        if (isVisibleToUser && isCall) {
            callData();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offline_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        dataAsync = new DataAsync();
        refreshAsync = new RefreshAsync();
        removeAsync = new RemoveAsync();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id)
            {
                // The clicked index and the list it indexes are saved together, so the player
                // reads the same row the user clicked.
                MySession.setCurrentSong(getActivity(), position);
                MySession.setSongListArray(getActivity(), songArray);
                ((Player_Home)getActivity()).callAudio(0);
                // callAudio(1) follows callAudio(0) after 200 ms. It is posted on a Handler made
                // on the UI thread and then run through runOnUiThread.
                Handler delay = new Handler();
                delay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A fragment left within the delay has no activity any more.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((Player_Home)getActivity()).callAudio(1);
                            }
                        });
                    }
                }, 200);

            }
        });
        callData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A task that has already finished is not cancelled, and cancel on it would do nothing.
        // cancel(true) also interrupts one still in doInBackground.
        if(!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        if(!refreshAsync.isCancelled()) {
            refreshAsync.cancel(true);
        }
        if(!removeAsync.isCancelled()) {
            removeAsync.cancel(true);
        }
    }

    public void callData(){
        // A cancelled AsyncTask skips onPostExecute, so an older load still running can never
        // replace songArray after the newer one.
        if(!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }
    /**
     * An earlier removal still to run is left to run: each task removes its own row.
     */
    public void callRemove(){
        removeAsync = new RemoveAsync();
        MyAsync.callAsync(removeAsync);
    }
    public void setSongAdapter(){

        // With getActivity() null, the adapter constructor throws. The catch keeps that from
        // ending the load's onPostExecute.
        try {
            offline_song_list_adapter = new Offline_Song_list_Adapter(getActivity(), songArray);
            offline_song_list_adapter.notifyDataSetChanged();
            listView.setAdapter(offline_song_list_adapter);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        // This load's own list, shown when it ends: a cancelled load adds nothing to the list shown,
        // and a row removed meanwhile is found in the list shown.
        ArrayList<HashMap<String, String>> songs;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
            // A fresh list for each run. It is filled in the background and only handed to
            // songArray in onPostExecute.
            songs = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... param) {
                // Drop stored entries whose file is gone and which are not downloading
                try {
                    // Pass one keeps an entry if its filename is some download's SongPath or its
                    // file exists in the song folder.
                    ArrayList<HashMap<String, String>> kept_array = new ArrayList<HashMap<String, String>>();
                    ArrayList<HashMap<String, String>> offline_array = MySession.getOfflineSongArray(getActivity());
                    ArrayList<HashMap<String, String>> downloading_array = TempDownload.getArray(getActivity());
                    for(int i=0;i<offline_array.size();i++) {
                        HashMap<String, String> map = offline_array.get(i);
                        String filename = map.get(Player_Home.Key_song_filename);
                        boolean isDownloading = false;
                        for(int j=0;j<downloading_array.size();j++) {
                            String sPath = downloading_array.get(j).get("SongPath");
                            if(filename.equals(sPath)){
                                isDownloading = true;
                                break;
                            }
                        }
                        if (isDownloading){
                            kept_array.add(map);
                        }else {
                            // The fixed prefix is cut off and the rest is appended to the song
                            // folder path: prefix + "/a.mp3" maps to songPath + "/a.mp3". A
                            // filename without the prefix is appended whole.
                            String songName = filename.replace("https://music.example", "");
                            String sFilePath = URLString.getSongPath(getActivity())+songName;
                            File file   = new File(sFilePath);
                            if (file.exists()){
                                    kept_array.add(map);
                            }
                        }
                    }
                    // Comparing sizes is enough, since kept_array only keeps entries from
                    // offline_array. The session is written only when something was dropped.
                    if (offline_array.size() != kept_array.size()){
                        MySession.setOfflineSongArray(getActivity(), kept_array);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            // Pass two reads the stored list again, now pruned, and marks each row for the
            // adapter.
            ArrayList<HashMap<String, String>> offline_array = MySession.getOfflineSongArray(getActivity());
            ArrayList<HashMap<String, String>> downloading_array = TempDownload.getArray(getActivity());
            for(int i=0;i<offline_array.size();i++) {
                HashMap<String, String> map = offline_array.get(i);
                String filename = map.get(Player_Home.Key_song_filename);
                boolean isDownloading = false;
                for(int j=0;j<downloading_array.size();j++) {
                    String sPath = downloading_array.get(j).get("SongPath");
                    if(filename.equals(sPath)){
                        isDownloading = true;
                        break;
                    }
                }
                boolean isAdd = false;
                if (isDownloading){
                     // Status "1" with Per "0" makes the adapter show "0%" until refresh sets a
                     // new Per.
                     map.put("Status","1");
                    map.put("Per","0");
                    isAdd = true;
                }else {
                     map.put("Status", "0");
                    map.put("Per", "");
                    String songName = filename.replace("https://music.example", "");
                    String sFilePath = URLString.getSongPath(getActivity())+songName;
                    File file   = new File(sFilePath);
                    if (file.exists()){
                        // A file of 20 bytes or less survives pass one because it exists, but it
                        // is not shown here.
                        if(file.length()>20) {
                            isAdd = true;
                        }
                    }
                }
                if (isAdd){
                    songs.add(map);
                }
            }
            // Search_Dir only adds to sURLList and has no effect on the rows shown.
            Search_Dir(new File(URLString.getSongPath(getActivity())));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progress.setVisibility(View.GONE);
            // isCall turns true only here, so visibility reloads begin after the first list is on
            // screen.
            songArray = songs;
            setSongAdapter();
            isCall = true;
        }
    }
    private class RefreshAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... param) {
                // Only the first row whose filename equals the path given to refresh gets the new
                // Per. If no row matches, nothing changes.
                for (int i = 0; i < songArray.size(); i++) {
                    HashMap<String, String> map = songArray.get(i);
                    String filename = map.get(Player_Home.Key_song_filename);
                    if (sPath.equals(filename)){

                        map.put("Per",sPer);
                        songArray.set(i,map);
                        break;
                    }

                }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter is null until the first load ends, and the catch keeps that from
            // escaping.
            try {
                offline_song_list_adapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Deletes the file of the row removed and drops the first matching stored entry. The list is
     * written back even when nothing matched.
     */
    private class RemoveAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        // The row removed, taken when the task is made: a later remove() sets selectedMap anew.
        final HashMap<String, String> removedMap = selectedMap;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... param) {
            ArrayList<HashMap<String, String>> array = MySession.getOfflineSongArray(getActivity());
            for (int i = 0; i < array.size(); i++) {
                HashMap<String, String> map = array.get(i);
                String filename = map.get(Player_Home.Key_song_filename);
                // removedMap must hold Key_song_filename. remove() sets selectedMap before this
                // task is made.
                if (removedMap.get(Player_Home.Key_song_filename).equals(filename)){
                    // The path is built as in DataAsync, so it is the same file the load checked
                    // for this entry.
                    String songName = filename.replace("https://music.example", "");
                    String sFilePath = URLString.getSongPath(getActivity())+songName;
                    File file   = new File(sFilePath);
                    if (file.exists()){
                        file.delete();
                    }
                    if (file.exists()){

                    }
                    // The break right after remove(i) means only the first match goes and the
                    // shifted list is never read.
                    array.remove(i);
                    break;
                }

            }
            MySession.setOfflineSongArray(getActivity(), array);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * The row leaves the displayed list at once; the file and the stored entry are removed later
     * in the background. selectedMap is set first because the RemoveAsync made next takes it.
     */
    public void remove(final int pos){
        // pos must be a valid index of songArray. This get sits outside the try, so a bad pos
        // throws before anything is removed.
        selectedMap = songArray.get(pos);

        try {
            songArray.remove(pos);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // This reaches the row just removed because the adapter holds this same songArray
            // object from the last setSongAdapter.
            offline_song_list_adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
        callRemove();

    }
    /**
     * Set by refresh and read by the RefreshAsync it starts.
     */
    String sPer = "";
    String sPath = "";
    public void refresh(String per,String path){
        sPer = per;
        sPath = path;
        // A refresh still waiting to run is cancelled, so the newest percentage wins.
        if(!refreshAsync.isCancelled()) {
            refreshAsync.cancel(true);
        }
        refreshAsync = new RefreshAsync();
        MyAsync.callAsync(refreshAsync);
    }

    /**
     * A list of single-quoted URLs joined by commas, built by Search_Dir.
     */
    String    sURLList    = "";
    // Collects the remote URLs of all mp3 files found under the song folder
    public void Search_Dir(File dir) {
        File[] fList = dir.listFiles();
        if (fList!=null) {
            for (int i = 0; i < fList.length; i++) {
                // Subfolders are walked depth first under the same rules.
                if (fList[i].isDirectory()) {
                    Search_Dir(fList[i]);
                } else {
                    if (fList[i].getName().endsWith(".mp3")) {
                        if (fList[i].getAbsolutePath().toString().contains(URLString.getSongPath(getActivity()))){
                            String sPath = fList[i].getAbsolutePath().toString();
                            String sExt = sPath.substring(sPath.indexOf(".Song"),sPath.length());
                            sExt = sExt.replaceAll(".Song","");
                            // The first entry gets no leading comma, and later ones are joined
                            // with ",".
                            if (sURLList.equals("")){
                                sURLList = "'https://media.host.example"+sExt+"'";
                            }else {
                                sURLList = sURLList + "," + "'" + "https://media.host.example" + sExt + "'";
                            }

                        }
                    }

                }
            }
        }
    }

}
