/*
 * Plays music in a foreground service that is driven by action intents: play, Resume, pause, seek,
 * stop, next and prev arrive through onStartCommand. Each action updates the ongoing notification,
 * controls a single MediaPlayer and broadcasts a STATUS extra on BROADCAST_ACTION. A song is
 * streamed when no local copy exists or when TempDownload lists it; otherwise the local file is
 * decrypted on an AsyncTask before the player gets a Uri. While isRunning is true, MyRunnable
 * reposts itself on the shared handler every second and broadcasts position, duration and percent.
 * MySession holds the song list and the current index, which next and prev move before the new
 * song loads 300 ms later.
 */
package org.talroro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.renberix.R;
import org.utils.GetDetails;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.URLString;

public class ForegroundService extends Service {
    /**
     * Controls whether MyRunnable reposts itself; play and Resume set it true, while stop and
     * callErrorPlay set it false.
     */
    boolean isRunning = false;
    /**
     * Created when the service is constructed, so the ticks and the delayed reloads all run on the
     * thread whose looper it took.
     */
    Handler handler= new Handler();;
    /**
     * A single shared instance, so that removeCallbacks(myRunnable) can find every tick that is
     * still posted.
     */
    MyRunnable myRunnable=new MyRunnable();
    /**
     * STATUS values sent with this action: "2" playback started, "0" paused or stopped, "1"
     * progress tick, "99" decryption started, "88" decryption finished.
     */
    public static final String BROADCAST_ACTION = "com.player.running.Played";
    Context context;
    /**
     * Created anew on each onStartCommand and then reused by every broadcast, so extras pile up; a
     * later "2" may still carry the last C, T and P.
     */
    Intent intentPlayer;
    private static final String LOG_TAG = "ForegroundService";
    /**
     * The same id goes to startForeground and notify, so each update replaces the foreground
     * notification instead of adding one.
     */
    private static final int NOTIF_ID = 1234;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    private RemoteViews mRemoteViews;
    String NOTIFICATION_CHANNEL_ID = "renberix_01";
    public static int refreshCount =0;
    /**
     * Time in ms of the last play or resume, which countError both reads and overwrites.
     */
    public static long  currentPlayTime;

    public ForegroundService() {    }

    @Override
    public IBinder onBind(Intent intent) {
            return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context=getApplicationContext();
        // Created in advance so that stopAudio, onDestroy and callDecodeAudioAsync can query and
        // cancel a task even before any decryption has run.
        decodeAudioAsync = new DecodeAudioAsync();
    }

    /**
     * Logs the ms since the previous play or resume, then stores now. Example: a previous value of
     * 10,000 and a current time of 12,500 logs 2,500. On the first call the stored value is 0, so
     * the whole epoch time is logged.
     */
    public void countError(boolean isPlay){
       long  mTime;
       long  currentTime= new Date().getTime();
       mTime =  currentTime-currentPlayTime;
        Log.e("mTime", "mTime-" + mTime);

        if(isPlay) {
            Log.e("isPlay", "mTime-Play");
        }else {
            Log.e("isPlay", "-mTimeResume");
        }
        currentPlayTime=currentTime;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A fresh broadcast intent for this command, with no extras left over from earlier
            // ticks.
            intentPlayer=new Intent(BROADCAST_ACTION);
            if (intent.getAction().equals("com.action.play")) {
                try {
                    // The notification is refreshed, and first built through startForeground when
                    // absent, before any playback starts.
                    updateNotification(true);
                    HashMap<String, String> currentSongMap = MySession.getCurrentSongMap(getApplicationContext());
                    // If the session has no current song, the notification appears but nothing
                    // plays and no ticks are posted.
                    if (currentSongMap.size() != 0) {
                        // initAudioPlayer builds a player only when none exists, so a play action
                        // while a player is held just overwrites audioFile and keeps that player.
                        setAudioFile(currentSongMap.get(Player_Home.Key_song_filename));
                        try {
                            intentPlayer.putExtra("STATUS", "2");
                            sendBroadcast(intentPlayer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isRunning = true;
                        handler.postDelayed(myRunnable, 1000);
                        countError(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (intent.getAction().equals("com.action.Resume")) {
                try {
                    updateNotification(true);
                    HashMap<String, String> currentSongMap = MySession.getCurrentSongMap(getApplicationContext());

                    if (currentSongMap.size() != 0) {
                        // A held player continues from its paused position; after stop or an error
                        // the player is null, so the song loads again from the start.
                        if(audioPlayer!=null) {
                            audioPlayer.start();
                        }else {//Play from start
                            setAudioFile(currentSongMap.get(Player_Home.Key_song_filename));
                        }
                        try {
                            intentPlayer.putExtra("STATUS", "2");
                            sendBroadcast(intentPlayer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isRunning = true;
                        handler.postDelayed(myRunnable, 1000);
                        countError(false);
                    }
                }catch (IllegalStateException  e){
                    e.printStackTrace();
                }

            } else if (intent.getAction().equals("com.action.pause")) {
                try {
                    // Swaps the notification button to the play icon, which now sends Resume,
                    // before the player pauses.
                    updateNotification(false);
                    pauseAudio();
                    // No progress ticks while paused; Resume posts them again.
                    handler.removeCallbacks(myRunnable);
                    try {
                        intentPlayer.putExtra("STATUS", "0");//Player Stop
                        sendBroadcast(intentPlayer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("com.action.seek")) {
                try {
                    if (audioPlayer != null) {
                        // The position is in ms, as MediaPlayer.seekTo expects, and 0 when the
                        // extra is missing. No broadcast follows; the next tick reports the new
                        // position.
                        int ipos = intent.getIntExtra("SEEK", 0);
                        audioPlayer.pause();
                        audioPlayer.seekTo(ipos);
                        audioPlayer.start();
                    }
                }catch (IllegalStateException  e){
                    e.printStackTrace();
                }

            }
            else if (intent.getAction().equals("com.action.stop")) {
                // Stop broadcasts "0" first, then stops the ticks, releases the player, and ends
                // the service through RemoveNotification.
                try {
                    intentPlayer.putExtra("STATUS", "0");//Player Stop
                    sendBroadcast(intentPlayer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    isRunning = false;
                    try {
                        handler.removeCallbacks(myRunnable);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    stopAudio();
                    RemoveNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (intent.getAction().equals("com.action.next")) {

                try {
                    // Next and prev show the pause icon at once, because the new song starts
                    // without a further action.
                    updateNotification(true);
                    nextAudio();
                }catch (Exception  e){
                    e.printStackTrace();
                }
            }
            else if (intent.getAction().equals("com.action.prev")) {

                try {
                    updateNotification(true);
                    previousAudio();
                }catch (Exception  e){
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            Log.e("MyError", "MyError5-" + e.toString());
            e.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Builds the RemoteViews, binds all four buttons to service actions and calls startForeground.
     * It runs when updateNotification finds no views, and again on every track change, so titles
     * come from the session at that moment. The full layout with title and album is used above API
     * KITKAT_WATCH when the manufacturer string lacks the checked name; otherwise the mini layout
     * is used, without text.
     */
    private void showNotification() {
        HashMap<String, String> currentSongMap = MySession.getCurrentSongMap(getApplicationContext());
        Intent notIntent = new Intent(this, Player_Home.class);
        notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification body opens Player_Home; CLEAR_TOP with SINGLE_TOP reuses an
        // instance already on top instead of stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String miInfo=GetDetails.getMANUFACTURER();
        Log.e("miInfo", "-" + miInfo);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !miInfo.toLowerCase().contains("xiaomi")) {
            mRemoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_view);
        }else{
            mRemoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_view_mini);
        }
        Intent previousIntent = new Intent(this, ForegroundService.class);
        previousIntent.setAction("com.action.prev");
        // All four service PendingIntents use request code 0, but their actions differ, so
        // Intent.filterEquals keeps them apart and each button keeps its own action.
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0, previousIntent, 0);

        Intent playIntent = new Intent(this, ForegroundService.class);
        playIntent.setAction("com.action.pause");
        // The button starts out sending pause; updateNotification rebinds it to pause or Resume as
        // the state changes.
        PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent closeIntent = new Intent(this, ForegroundService.class);
        closeIntent.setAction("com.action.stop");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0, closeIntent, 0);

        Intent nextIntent = new Intent(this, ForegroundService.class);
        nextIntent.setAction("com.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        mRemoteViews.setOnClickPendingIntent(R.id.imgPrevious, ppreviousIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.imgPlay, pplayIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.imgNext, pnextIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.imgClose, pcloseIntent);

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !miInfo.toLowerCase().contains("xiaomi")) {
            mRemoteViews.setTextViewText(R.id.txt, currentSongMap.get(Player_Home.Key_song_name));
            mRemoteViews.setTextViewText(R.id.txt2, currentSongMap.get(Player_Home.Key_song_album));
        }

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        createNotificationChannelForAndroidO();

        mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        String tickerText = getResources().getString(R.string.app_name);
        // Ongoing and not auto-cancel, so the user cannot swipe the notification away while the
        // service is in the foreground.
        mBuilder.setSmallIcon(R.mipmap.noti_logo_white)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setContent(mRemoteViews)
                     .setVibrate(new long[]{0L, 0L,0L,0L,0L, 0L,0L,0L,0L})
                    .setTicker(tickerText);
        startForeground(NOTIF_ID, mBuilder.build());
    }

    /**
     * Runs only on Android O and later, and only once showNotification has set
     * mNotificationManager. The builder above names this channel id, and creating a channel that
     * already exists with that id is allowed.
     */
    private void createNotificationChannelForAndroidO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager!=null) {



            // Low importance, no sound, no vibration and no badge, so notification refreshes on
            // each track change stay silent.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Music App Player", NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel.
            channel.setDescription("Music App Player");
            channel.enableLights(false);

            channel.setLightColor(Color.RED);

            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.setSound(null,null);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Refreshes the titles and rebinds the play button, then notifies under NOTIF_ID. isPlay true
     * shows the pause icon, which sends pause; false shows the play icon, which sends Resume.
     * showNotification is called first whenever the views or the manager are missing.
     */
    private void updateNotification(boolean isPlay) {
        int api=0;
        try {
            if (mRemoteViews == null || mNotificationManager==null) {
                showNotification();
            }
            // Checked again because showNotification may have thrown before setting either field.
            if (mRemoteViews != null && mNotificationManager != null) {
                api = Build.VERSION.SDK_INT;
                try {
                    String miInfo = GetDetails.getMANUFACTURER();
                    HashMap<String, String> currentSongMap = MySession.getCurrentSongMap(getApplicationContext());
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !miInfo.toLowerCase().contains("xiaomi")) {
                        mRemoteViews.setTextViewText(R.id.txt, currentSongMap.get(Player_Home.Key_song_name));
                        mRemoteViews.setTextViewText(R.id.txt2, currentSongMap.get(Player_Home.Key_song_album));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isPlay) {
                    Intent playIntent = new Intent(this, ForegroundService.class);
                    playIntent.setAction("com.action.pause");
                    PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);
                    mRemoteViews.setOnClickPendingIntent(R.id.imgPlay, pplayIntent);
                    mRemoteViews.setImageViewResource(R.id.imgPlay, R.drawable.pause_white_icon);
                } else {
                    Intent playIntent = new Intent(this, ForegroundService.class);
                    playIntent.setAction("com.action.Resume");
                    PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);
                    mRemoteViews.setOnClickPendingIntent(R.id.imgPlay, pplayIntent);
                    mRemoteViews.setImageViewResource(R.id.imgPlay, R.drawable.play_white_icon);
                }

                mNotificationManager.notify(NOTIF_ID, mBuilder.build());
            }
        }catch (Exception e){
         e.printStackTrace();
        }
    }
    /**
     * stopForeground(true) also removes the notification, and stopSelf leads to onDestroy, which
     * releases the player.
     */
    public void RemoveNotification() {
        stopForeground(true);
        stopSelf();
    }

    public class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Ticks every 1000 ms with C = position in ms, T = duration in ms and P = percent. It
            // reposts itself only while isRunning, so the stop and error paths clear isRunning and
            // remove the callback; pause removes the callback.
            intentPlayer.putExtra("STATUS", "1");
            intentPlayer.putExtra("C", getCurrentAudioPosition());
            intentPlayer.putExtra("T", getTotalAudioDuration());
            // Each of C, T and P is 0 while the player is absent or still preparing, so listeners
            // never read a position from a player that is not ready.
            intentPlayer.putExtra("P", getAudioProgress());

            sendBroadcast(intentPlayer);
            if(isRunning) {
                handler.postDelayed(myRunnable, 1000);
            }
        }
    }

    /**
     * Chooses between streaming and a local file. A fixed prefix is removed from song and the rest
     * is appended to the song folder; for example, prefix plus "/a/b.mp3" becomes folder plus
     * "/a/b.mp3". An existing file plays locally unless a TempDownload entry has a SongPath equal
     * to the unchanged song string; in that case, or when no file exists, song is streamed.
     */
    public void setAudioFile(String song) {
        String stempSong=song;
        stempSong= stempSong.replace("https://music.example","");
        File myFile=new File(URLString.getSongPath(getApplicationContext())+stempSong);
        isOnline=true;
        if (myFile.exists()){
            isOnline=false;
            ArrayList<HashMap<String,String>> mArray= TempDownload.getArray(getApplicationContext());
            for(int i=0;i<mArray.size();i++) {
                if(song.equals(mArray.get(i).get("SongPath"))) {
                    isOnline=true;
                    break;
                }
            }
        }
        if(isOnline) {
            this.audioFile = song;
        }
        else{
            this.audioFile = myFile.getAbsolutePath().toString();
        }
        // The choice is kept in isOnline, which initAudioPlayer reads to pick streaming or
        // decryption.
        initAudioPlayer();
    }

    @Override
    public void onDestroy() {
        // Releases the player before cancelling decryption; a cancelled task never reaches
        // onPostExecute, so it does not touch the released player.
        destroyAudioPlayer();
        try {
            if (!decodeAudioAsync.isCancelled()) {
                decodeAudioAsync.cancel(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    // audio pause handler
    public void pauseAudio() {
        // The IllegalStateException is caught because the player may still be idle or preparing
        // when pause arrives.
        try {
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    // audio stop handler
    public void stopAudio() {
        // Does nothing when there is no player, and in that case a pending decryption is not
        // cancelled here.
        if (audioPlayer != null) {
            // A player still idle (its song being decrypted) cannot stop, but is released all the
            // same.
            try {
                audioPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // destroy audio player
            destroyAudioPlayer();
            // A decryption still under way was for the player just released, and goes with it.
            if (!decodeAudioAsync.isCancelled()) {
                decodeAudioAsync.cancel(true);
            }
        }
    }

    // audio next handler
    public void nextAudio() {
        // get the current song array
        ArrayList<HashMap<String, String>> mListArray = MySession.getSongListArray(getApplicationContext());

        // only when there is more than one song
        if (mListArray.size() > 1) {
            // Wraps to the start: with 3 songs, iMax is 2, so a current index of 2 becomes 3 and
            // is reset to 0. With fewer than two songs nothing happens, not even a stop.
            int iMax = mListArray.size() - 1;
            int iCurrentSongIndex = MySession.getCurrentSong(getApplicationContext()) + 1;
            // check if next song is there or not
            if (iMax < iCurrentSongIndex) {
                iCurrentSongIndex = 0;
            }
            // play selected song
            MySession.setCurrentSong(getApplicationContext(), iCurrentSongIndex);
            // The old player is released here so that setAudioFile, 300 ms later, finds
            // audioPlayer null and builds a new one.
            stopAudio();

            try {
                intentPlayer.putExtra("STATUS", "2");
                sendBroadcast(intentPlayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showNotification();
            // The progress ticks go on, or start again if a pause stopped them.
            this.handler.removeCallbacks(myRunnable);
            this.handler.postDelayed(myRunnable, 1000);

            // The new song loads 300 ms later through a separate local Handler, so the
            // removeCallbacks above never cancels the reload.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    HashMap<String, String> currentSongMap = MySession.getCurrentSongMap(getApplicationContext());
                    if (currentSongMap.size() != 0) {
                        setAudioFile(currentSongMap.get(Player_Home.Key_song_filename));
                    }
                }
            }, 300);

        }
    }

    // audio previous handler
    public void previousAudio() {
        // get the current song array
        ArrayList<HashMap<String, String>> mListArray = MySession.getSongListArray(getApplicationContext());
        if (mListArray.size() > 1) {
            int iMax = mListArray.size() - 1;
            // Wraps to the end: with 4 songs, index 0 becomes 3 and index 2 becomes 1.
            int iCurrentSongIndex = MySession.getCurrentSong(getApplicationContext());
            // first song
            if (iCurrentSongIndex == 0) {
                iCurrentSongIndex = iMax;
            } else {
                iCurrentSongIndex = iCurrentSongIndex - 1;
            }
            MySession.setCurrentSong(getApplicationContext(), iCurrentSongIndex);
            stopAudio();

            try {
                intentPlayer.putExtra("STATUS", "2");
                sendBroadcast(intentPlayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showNotification();
            // The progress ticks go on, or start again if a pause stopped them.
            this.handler.removeCallbacks(myRunnable);
            // The tick posted here runs once; it reposts only if isRunning is still true from an
            // earlier play or resume.
            this.handler.postDelayed(myRunnable, 1000);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    HashMap<String, String> currentSongMap = MySession.getCurrentSongMap(getApplicationContext());
                    if (currentSongMap.size() != 0) {
                        setAudioFile(currentSongMap.get(Player_Home.Key_song_filename));
                    }
                }
            }, 300);

        }
    }

    /**
     * The one player the service owns, or null when none is held; destroyAudioPlayer is the only
     * place that resets it to null.
     */
    public MediaPlayer audioPlayer=null;
    ForegroundService.DecodeAudioAsync decodeAudioAsync;
    /**
     * A stream URL or a local path, filled in by setAudioFile and read by initAudioPlayer and, off
     * the main thread, by DecodeAudioAsync.
     */
    public String audioFile="";
    boolean isOnline=true;

    /**
     * Streams at once or defers to decryption. Streaming encodes spaces, so "my song.mp3" becomes
     * "my%20song.mp3", then sets the data source and prepares asynchronously. A local song leaves
     * the new player idle until DecodeAudioAsync supplies a Uri. An IOException from setDataSource
     * takes the error path.
     */
    public void initAudioPlayer() {
        try {
            if (audioPlayer == null) {
                audioPlayer = new MediaPlayer();
                if (isOnline) {
                    // audio is played with streaming
                    audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Audio Play
                    audioFile = audioFile.replaceAll(" ", "%20");
                    audioPlayer.setDataSource(audioFile);
                    audioPrepare();
                } else {
                    // audio is played after decruption
                    callDecodeAudioAsync();
                }
            }
        } catch (IOException e) {
            Log.e("MyError", "MyError1-" + e.toString());
            e.printStackTrace();
            callErrorPlay();
        }
    }
    /**
     * Tears everything down the way stop does and ends the service, then sends the play action one
     * second later. That play reloads the current session song from scratch.
     */
    public void callErrorPlay() {

        try {
            // stop player status
            isRunning = false;
            try {
                handler.removeCallbacks(myRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopAudio();
            RemoveNotification();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    callPlayAgainErrorIntent();
                }
            }, 1000);
        } catch (Exception e) {
            Log.e("MyError", "MyError2-" + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * The play action goes through startService, which creates the service again when stopSelf has
     * already ended it.
     */
    public void callPlayAgainErrorIntent() {
        try{
            Intent intentPlay=new Intent(this,ForegroundService.class);
            intentPlay.setAction("com.action.play");
            startService(intentPlay);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    // class for decruption and fle play
    private class DecodeAudioAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the result of Decrypt, which onPostExecute parses as a Uri.
         */
        String sAudioTemp = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs on the main thread before decryption, so listeners learn that the song is
                // being prepared locally.
                intentPlayer.putExtra("STATUS", "99");
                sendBroadcast(intentPlayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... urls) {
            // Reads audioFile when the task runs, so the path in use is the one setAudioFile last
            // stored.
            sAudioTemp = FileEncryptDecrypte.Decrypt(getApplicationContext(), audioFile);

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // If setDataSource fails, the player stays idle; prepareAsync in audioPrepare then
            // throws, which leads to callErrorPlay.
            try {
                Uri myUri = Uri.parse(sAudioTemp); // initialize Uri here
                audioPlayer.setDataSource(getApplicationContext(), myUri);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                intentPlayer.putExtra("STATUS", "88");
                sendBroadcast(intentPlayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioPrepare();
        }
    }

    // decruption decruted file player
    public void callDecodeAudioAsync() {

        try {
            if(!decodeAudioAsync.isCancelled())
            {
                decodeAudioAsync.cancel(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            decodeAudioAsync = new ForegroundService.DecodeAudioAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyAsync.callAsync(decodeAudioAsync);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * True from prepareAsync until onPrepared, so that the position and duration getters return 0
     * in that window.
     */
    boolean isPrepare =false;

    /**
     * onPrepared starts playback as soon as the player is ready, so play, Resume after an error,
     * next and prev all start by themselves. The listeners are set just after prepareAsync on the
     * same thread, before its callbacks arrive.
     */
    public void audioPrepare(){
        isPrepare =true;
        try {

            audioPlayer.prepareAsync();
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    isPrepare =false;
                    if (audioPlayer != null) {
                        audioPlayer.start();
                    }
                }
            });
            // used for auto play on song completion
            audioPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer player) {
                            int iDuration = 0;
                            try {
                                iDuration = getCurrentAudioPosition();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // A position above 0 counts as a finished song and moves to the next
                            // one. A completion at position 0, such as a source that failed to
                            // play, takes the error path and retries.
                            if(iDuration>0) {
                                nextAudio();
                            }else {
                                callErrorPlay();
                            }

                        }
                    });

        } catch ( Exception e) {
            Log.e("MyError", "MyError4-" + e.toString());
            e.printStackTrace();
            callErrorPlay();
        }
    }
    // remove the audio player
    public void destroyAudioPlayer() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    // get current duration of the audio
    public int getCurrentAudioPosition() {

        // Returns ms; 0 when there is no player or while it is preparing.
        return audioPlayer != null&&!isPrepare ? audioPlayer.getCurrentPosition() :0;
    }

    // gets total duration of the audio
    public int getTotalAudioDuration() {
        // Returns ms; 0 in the same cases, and getAudioProgress then skips the division.
        return audioPlayer != null&&!isPrepare ? audioPlayer.getDuration() : 0;
    }

    // get audio progress at current point
    public int getAudioProgress() {
        // Integer percent, truncated: 45,000 ms out of 180,000 ms gives 4,500,000 / 180,000 = 25.
        // The product stays within int for positions up to 21,474,836 ms.
        int iPosition = getCurrentAudioPosition();
        int iTotalDuration = getTotalAudioDuration();
        int iPercentage = 0;
        if (iTotalDuration > 0) {
            iPercentage = ((iPosition * 100) / iTotalDuration);
        }
        return iPercentage;
    }
}
