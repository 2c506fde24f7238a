/*
 * Downloads queued songs one at a time inside a service. onCreate calls startDownload, which reads
 * the first entry from TempDownload, derives a visible path and a temp path from its URL, creates
 * their folders, shows a foreground notification and starts a DownloadAsync. The task writes into
 * the temp file and resumes with an HTTP Range header when part of the file already exists. As the
 * percentage rises, it broadcasts BROADCAST_ACTION with the percentage and the song URL. On
 * completion, onPostExecute removes the entry, hands both paths to FileEncryptDecrypte.Encrypted,
 * deletes the temp file and calls startDownload again; an empty queue, or a failure that is not a
 * server refusal, stops the service.
 */
package org.talroro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.R;
import org.utils.ConnectionDetector;
import org.utils.MyAsync;
import org.utils.URLString;

public class Download extends Service {

    /**
     * Static, so the URL being fetched can be read without a reference to the service; it is also
     * sent as "PT" with each broadcast.
     */
    public static String currentDownloadPath = "";

    /**
     * Action of every progress broadcast; the extras "DP" and "PT" carry the percentage and
     * currentDownloadPath.
     */
    public static final String BROADCAST_ACTION = "com.download.completed";
    private static final int NOTIF_ID = 99;

    URL url;
    Context context, mContext;
    ConnectionDetector cn;
    DownloadAsync downloadAsync;
    Intent intent;

    /**
     * Each startDownload overwrites these four fields, and the DownloadAsync it starts reads them
     * while it runs.
     */
    String TopicName = "";
    String FileInternalPath = "";
    String FileTempPath = "";
    String FileWebPath = "";

    /**
     * Starting the service is what begins working through the queue.
     */
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        mContext = this;
        cn = new ConnectionDetector(getApplicationContext());
        downloadAsync = new DownloadAsync();
        intent = new Intent(BROADCAST_ACTION);

        startDownload();

    }

    public void startDownload() {

        ArrayList<HashMap<String, String>> array = TempDownload.getArray(getApplicationContext());
        // The first entry is always the one fetched; it leaves the queue only through
        // TempDownload.removeSong.
        if (array.size() != 0) {

            final String mUrl = array.get(0).get("SongPath");
            currentDownloadPath = array.get(0).get("SongPath");
            TopicName = array.get(0).get("SongName");

            String domain = "https://music.example";
            // Stripping the fixed domain leaves the server path; a URL made of that domain plus
            // /songs/a.mp3 gives /songs/a.mp3, which is then appended to both base folders.
            FileWebPath = mUrl.replace(domain, "");

            FileInternalPath = URLString.getSongPath(getApplicationContext()) + FileWebPath;
            FileTempPath = URLString.getSongHidePath(getApplicationContext()) + FileWebPath;

            // Both target paths must resolve inside their base folders. An entry that does not is
            // dropped through TempDownload.removeSong and the next one is tried. This recursion
            // only moves on if removeSong changes what getArray returns.
            if (!isInsideFolder(URLString.getSongPath(getApplicationContext()), FileInternalPath)
                    || !isInsideFolder(URLString.getSongHidePath(getApplicationContext()), FileTempPath)) {
                Log.e("error", "Invalid song path: " + FileWebPath);
                try {
                    TempDownload.removeSong(getApplicationContext());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                startDownload();
                return;
            }

            Log.e("TopicName", "-" + TopicName);
            Log.e("mUrl", "-" + mUrl);
            Log.e("FileWebPath", "-" + FileWebPath);
            Log.e("FileInternalPath", "-" + FileInternalPath);
            Log.e("FileTempPath", "-" + FileTempPath);
            Log.e("====", "=====================================");

            try {
                String filepath = FileInternalPath;
                // Everything before the last slash is the folder; a path with no slash makes
                // substring throw, and that error is only logged.
                String dircreate = filepath.substring(0, filepath.lastIndexOf("/"));
                File outputFile = new File(dircreate);
                if (!outputFile.exists()) {
                    outputFile.mkdirs();
                }
            } catch (Exception ex) {
                Log.e("error", "" + ex.toString());
            }

            try {
                String filepath = FileTempPath;
                String dircreate = filepath.substring(0, filepath.lastIndexOf("/"));
                File outputFile = new File(dircreate);
                if (!outputFile.exists()) {
                    outputFile.mkdirs();
                }
            } catch (Exception ex) {
                Log.e("error", "" + ex.toString());
            }

            try {
                // Only spaces are escaped; on a malformed address, url keeps its previous value
                // and the error is logged.
                url = new URL(mUrl.replaceAll(" ", "%20"));
            } catch (MalformedURLException e) {
                Log.e("Url Error", e.toString());
            }

            // Builds or updates the notification before the task starts, so the service is in the
            // foreground while the download runs.
            Notify("Downloading...", TopicName);

            // Lets Start DownLoad
            if (!downloadAsync.isCancelled()) {
                downloadAsync.cancel(true);
            }

            // A new task is made each time, because an AsyncTask instance runs only once.
            downloadAsync = new DownloadAsync();
            MyAsync.callAsync2(downloadAsync);

        } else {
            // With no entry left, the task is cancelled, the notification removed and the service
            // stopped.
            cancelService();
        }

    }

    /**
     * Checks whether path, once canonicalized, lies under base. For example, base /d/songs and
     * path /d/songs/../x.mp3 resolve to /d/songs/ and /d/x.mp3, so the result is false. The added
     * trailing separator keeps /d/songs2/x.mp3 from passing as inside /d/songs, and an IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * START_STICKY lets the system recreate the service after killing it, which runs onCreate and
     * so startDownload again.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (!downloadAsync.isCancelled()) {
            downloadAsync.cancel(true);
        }

        super.onDestroy();
    }

    public void cancelService() {
        if (!downloadAsync.isCancelled()) {
            downloadAsync.cancel(true);
        }

        cancelNotification(getApplicationContext());
        stopSelf();
    }

    /**
     * Deletes a file, or deletes a folder after all its contents depth first; it returns false at
     * the first entry that cannot be deleted and leaves the rest in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    String NOTIFICATION_CHANNEL_ID = "SardharDham22";
    NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder = null;

    /**
     * Removes the download notification by its id, whether or not the service is still running.
     */
    public static void cancelNotification(Context ctx) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(NOTIF_ID);
    }

    /**
     * Notification channels exist only from Android O onward; this channel has no sound, lights,
     * vibration or badge.
     */
    private void createNotificationChannelForAndroidO() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {

                NotificationChannel androidChannel = new NotificationChannel
                        (NOTIFICATION_CHANNEL_ID, "MusicPlayer", NotificationManager.IMPORTANCE_HIGH);

                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                androidChannel.setDescription("MusicPlayer");
                androidChannel.enableLights(false);
                androidChannel.setLightColor(Color.RED);
                androidChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                androidChannel.setSound(null, null);
                androidChannel.enableVibration(false);
                androidChannel.setShowBadge(false);

                notificationManager.createNotificationChannel(androidChannel);
            }
        }
    }

    private void Notify(String notificationTitle, String notificationMessage) {

        // The first call builds the notification and makes the service foreground; later calls
        // only change its texts and repost it under the same id.
        if (mBuilder == null) {

            Intent Intent = new Intent(this, Player_Home.class);
            // The current time cast to int serves as the request code, so each build gets its own
            // PendingIntent.
            int uniqueInt = (int) System.currentTimeMillis();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, uniqueInt, Intent, 0);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            createNotificationChannelForAndroidO();
            mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            mBuilder.setContentTitle(notificationTitle)
                    .setContentText(notificationMessage)
                    .setSmallIcon(R.drawable.logo)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setVibrate(new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0})
                    .setAutoCancel(false);

            startForeground(NOTIF_ID, mBuilder.build());

        } else {

            mBuilder.setContentTitle(notificationTitle)
                    .setContentText(notificationMessage);

            notificationManager.notify(NOTIF_ID, mBuilder.build());

        }
    }

    /**
     * Runs one download; doInBackground returns null on success or when offline, and the exception
     * text on failure.
     */
    private class DownloadAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The highest percentage broadcast so far; it starts at 0 for each new task.
         */
        int downloadPercentage = 0;
        // Set when the server answers with an error status rather than the song.
        boolean isRefused = false;

        @Override
        protected String doInBackground(String... param) {
            // Without a connection nothing is fetched, and onPostExecute stops the service with the
            // entry still queued.
            if (cn.isConnectingToInternet()) {
                HttpURLConnection httpConnection;
                try {
                    long downloadedBytes = 0;

                    httpConnection = (HttpURLConnection) url.openConnection();

                    File outputFile = new File(FileTempPath);

                    // resume a partial download from where it stopped
                    if (outputFile.exists()) {
                        httpConnection.setAllowUserInteraction(true);
                        // Asks for the bytes from the stored length onward; 100 stored bytes give
                        // "bytes=100-".
                        httpConnection.setRequestProperty("Range",
                                "bytes=" + outputFile.length() + "-");
                    }

                    // Connecting may take up to 14 seconds and each read up to 20; a timeout
                    // throws and ends in the catch below.
                    httpConnection.setConnectTimeout(1000 * 14);
                    // the timeout for reading from the input stream in
                    // milliseconds
                    httpConnection.setReadTimeout(1000 * 20);
                    httpConnection.connect();// connect the URL Connection

                    String contentRange = httpConnection
                            .getHeaderField("content-range");

                    if (contentRange != null) {
                        try {
                            // A reply header such as "bytes 100-199/200" loses its first six
                            // characters, "bytes ", and the part before the first dash, 100,
                            // becomes the offset to write from.
                            downloadedBytes = Long.valueOf(contentRange
                                    .substring(6, contentRange.length()).split(
                                            "-")[0]);
                        } catch (NumberFormatException e) {
                            Log.e("Download Error 1", e.toString());
                            downloadedBytes = Long.valueOf(contentRange
                                    .substring(6, contentRange.length()).split(
                                            "-")[0].replaceAll("[^0-9]", ""));
                        }
                    }

                    // The server did not honour the range request:
                    // do not resume, start the file over
                    if (contentRange == null) {
                        // Without a content-range the reply is taken as the whole song from the
                        // start, so the old part is removed and writing begins at 0.
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                    }

                    InputStream input;
                    // A range past the end of the song ("bytes */200", read above as 200) means
                    // the part stored is already the whole song.
                    if (httpConnection.getResponseCode() == 416 && outputFile.length() == downloadedBytes) {
                        // Returning null with progress at 100 makes onPostExecute treat the song
                        // as complete.
                        publishProgress(new String[]{"100"});
                        return null;
                    }
                    if (httpConnection.getResponseCode() >= 400) {
                        // an error reply is no part of the song: nothing is written and the song
                        // leaves the queue
                        isRefused = true;
                        throw new IOException("HTTP " + httpConnection.getResponseCode());
                    } else {
                        // this is the input stream for reading data from
                        // the server
                        input = httpConnection.getInputStream();
                    }

                    // getContentLength is only the remaining part, so the resumed offset is added
                    // back: 100 bytes already stored plus 100 remaining gives 200. It is -1 when the
                    // server sends no length; the song is then complete when the stream ends.
                    long fileLength = httpConnection.getContentLength()
                            + downloadedBytes;

                    BufferedInputStream inputStream = new BufferedInputStream(
                            input);
                    // Mode "rw" recreates the file if it was deleted above; writing starts at
                    // downloadedBytes.
                    RandomAccessFile outputStream = new RandomAccessFile(
                            outputFile, "rw");
                    // the position to store data
                    outputStream.seek(downloadedBytes);
                    // Reads in 1024-byte chunks, and each chunk is written at once and followed by
                    // a progress report.
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int progress = 0;

                    while (true) {
                        int len = inputStream.read(buffer, 0, bufferSize);
                        // Reading stops at the end of the stream or once the percentage reaches
                        // 100.
                        if (len == -1 || progress == 100) {
                            break;
                        }

                        // store the bytes in the file
                        downloadedBytes += len;
                        outputStream.write(buffer, 0, len);
                        if (httpConnection.getContentLength() >= 0) {
                            // For example, 150 of 200 bytes gives 150 * 100 / 200 = 75.
                            progress = (int) (downloadedBytes * 100 / fileLength);
                        }
                        publishProgress(new String[]{"" + progress});

                    }
                    // With no length known, the percentage stayed 0 throughout the loop, so
                    // completion is reported only here.
                    if (httpConnection.getContentLength() < 0) {
                        publishProgress(new String[]{"100"});
                    }

                    // close streams

                    outputStream.close();
                    inputStream.close();

                } catch (Exception e) {
                    Log.e("Download Error 2", e.toString());
                    // a dropped connection or an error reply fails the download, however far it got
                    return e.toString();
                }

            }
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {

            int newDownloadPercentage = 0;

            try {
                // An unparsable value counts as 0 and so triggers no broadcast.
                newDownloadPercentage = Integer.parseInt(progress[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Broadcasting only on a rise drops repeated values, such as the 0 sent for every
            // chunk when no length is known.
            if (newDownloadPercentage > downloadPercentage) {
                downloadPercentage = newDownloadPercentage;
                try {
                    // The same intent is reused, so each broadcast overwrites the extras of the
                    // one before.
                    intent.putExtra("DP", downloadPercentage);
                    intent.putExtra("PT", currentDownloadPath);
                    sendBroadcast(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        @Override
        protected void onPostExecute(String error) {

            // At 99 percent or more, with no error, the file counts as complete. The entry is
            // removed, then FileEncryptDecrypte.Encrypted gets both paths and the plain temp file is
            // deleted. Below that nothing is stored.
            if (downloadPercentage >= 99 && error == null) {

                try {
                    // The broadcast reports 100 even when the last published value was 99.
                    intent.putExtra("DP", 100);
                    intent.putExtra("PT", currentDownloadPath);
                    sendBroadcast(intent);
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }

                try {
                    TempDownload.removeSong(getApplicationContext());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                FileEncryptDecrypte.Encrypted(getApplicationContext(), FileInternalPath, FileTempPath);
                Download.deleteDir(new File(FileTempPath));

            }

            try {
                // The notification is removed after every outcome; the next startDownload posts it
                // again through notify, because mBuilder is kept.
                cancelNotification(getApplicationContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A finished song moves on to the queue, and so does one the server refused, which
            // leaves it; any other failure stops the service instead of retrying it at once.
            if (downloadPercentage >= 99 && error == null) {
                startDownload();
            } else if (isRefused) {
                try {
                    TempDownload.removeSong(getApplicationContext());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                startDownload();
            } else {
                cancelService();
            }

        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service works only by being started.
        return null;
    }
}
