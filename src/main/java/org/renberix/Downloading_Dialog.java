/*
 * A dialog that the user cannot dismiss downloads one remote file into a hidden temp folder,
 * copies it into a visible download folder and opens it with a matching viewer. The constructor
 * builds the web URL and both local paths from the given path and creates their folders. onCreate
 * either offers Open for a file already in the visible folder or starts DownloadAsync, which
 * resumes a partial temp file with an HTTP Range request and publishes percentages. onPostExecute
 * copies and opens the file on success and deletes the temp file in either case. Results reach the
 * caller through onSelectListener's onOpen or onCancel.
 */
package org.renberix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.utils.ToastMsg;
import org.utils.URLString;

public class Downloading_Dialog extends Dialog {

    public Activity mActivity;
    /**
     * Set by the constructor. The two local paths stay empty when either fails the isInsideFolder
     * check.
     */
    String FileWebPath = "";
    String sTempPathPath = "";
    String sfileInternalPath = "";
    /**
     * Used without a null check, so the constructor needs a non-null listener.
     */
    private onSelectListener onSelectListener;

    DownloadAsync downloadAsync;
    //-------------------
    LinearLayout layProgress;
    TextView txtFilePath;
    TextView txtProgress;
    CardView crdOpen;
    CardView crdCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloading_dialog);

        layProgress = (LinearLayout) findViewById(R.id.layProgress);
        txtFilePath = (TextView) findViewById(R.id.txtFilePath);
        crdCancel = (CardView) findViewById(R.id.crdCancel);
        crdOpen = (CardView) findViewById(R.id.crdOpen);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        downloadAsync = new DownloadAsync();
        //------------------------------------
        File fileVisible = new File(sfileInternalPath);
        // A file already in the visible folder is offered for opening without a download;
        // otherwise the progress row shows and the download starts at once.
        if (fileVisible.exists()) {
            txtFilePath.setText("Saved To: " + sfileInternalPath);
            crdOpen.setVisibility(View.VISIBLE);
            layProgress.setVisibility(View.GONE);
        } else {

            txtFilePath.setText("Save To: " + sfileInternalPath);
            crdOpen.setVisibility(View.GONE);
            layProgress.setVisibility(View.VISIBLE);

            callDownload();
        }
        //------------------------------------
        crdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first stops onPostExecute from running, so onCancel is reported here.
                // The partial temp file is kept, and a later attempt resumes from it.
                cancelDialog();
                dismiss();
                onSelectListener.onCancel();
            }
        });
        crdOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Downloading_Dialog.openFile(mActivity, sfileInternalPath);
                dismiss();
                onSelectListener.onOpen(sfileInternalPath);
            }
        });
    }

    /**
     * Strips the fixed host prefix so that one relative part serves three uses: it is added back
     * onto the host for the URL, and it is appended to the hidden folder and to the visible
     * folder. For example, /a/b.mp3 gives the hide folder plus /a/b.mp3 and the visible folder
     * plus /a/b.mp3.
     */
    public Downloading_Dialog(Activity activity, String strFileWebPath, onSelectListener listener) {
        super(activity,R.style.MYDIALOG);
        // A transparent window background, so only the layout's own shapes are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        // Back and outside taps cannot close the dialog; the Cancel and Open cards and the task's
        // own dismiss are the only exits.
        setCancelable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity = activity;
        onSelectListener = listener;

        String sTemp = strFileWebPath.replace("https://media.example", "");
        sTemp = sTemp.replace("https://media.example", "");
        FileWebPath = "https://media.example" + sTemp;

        String sHideFolder = URLString.getSongHidePath(mActivity);
        String sVisibleFolder = URLString.getDownloadVisiblePath();
        String sTempPath = sHideFolder + sTemp;
        String sInternalPath = sVisibleFolder + sTemp;
        // Both paths are kept only if each one resolves inside its own folder, so a relative part
        // such as /../x that resolves elsewhere is rejected.
        if (isInsideFolder(sHideFolder, sTempPath) && isInsideFolder(sVisibleFolder, sInternalPath)) {
            this.sTempPathPath = sTempPath;
            this.sfileInternalPath = sInternalPath;
        }


        // Create folder
        try {
            // With no slash in the path, lastIndexOf returns -1 and substring throws; the catch
            // only logs it.
            String sdFolderPath = sfileInternalPath.substring(0, sfileInternalPath.lastIndexOf("/"));
            File dir = new File(sdFolderPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {Log.e("error", "" + e.toString());}

        // Create temp folder
        try {
            String sdFolderPath = sTempPathPath.substring(0, sTempPathPath.lastIndexOf("/"));
            File dir = new File(sdFolderPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The
     * separator is appended to the base so that /data/app2 does not count as inside /data/app. An
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String baseFolder, String path) {
        try {
            String base = new File(baseFolder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(basePrefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void cancelDialog() {
        if (!downloadAsync.isCancelled()) {downloadAsync.cancel(true);}
    }
    //-----------------------------------------------------------------

    public void callDownload() {
        // A finished or running AsyncTask cannot run again, so a fresh one is built; execute
        // queues it on the default serial executor.
        if (!downloadAsync.isCancelled()) {downloadAsync.cancel(true);}
        downloadAsync = new DownloadAsync();
        downloadAsync.execute();
    }

    private class DownloadAsync extends AsyncTask<String, String, String> {
        /**
         * Highest percent published so far. onProgressUpdate only raises it, and onPostExecute
         * decides success from it.
         */
        int downloadPercentage = 0;

        protected void onPreExecute() {
            super.onPreExecute();
            txtProgress.setText("Downloading...");
        }

        //********************* Download File Method******************************/
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Spaces are encoded as %20; all other characters go to URL as given.
                URL url = new URL(FileWebPath.replaceAll(" ", "%20"));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                File mFile = new File(sTempPathPath);
                long existLength = 0;
                // An existing temp file is an earlier partial download, so only the bytes after it
                // are requested; a 500000-byte file sends Range: bytes=500000-.
                if (mFile.exists()) {
                    urlConnection.setAllowUserInteraction(true);
                    urlConnection.setRequestProperty("Range",
                            "bytes=" + mFile.length() + "-");
                }


                urlConnection.setConnectTimeout(14000);
                urlConnection.setReadTimeout(20000);

                urlConnection.connect();

                // A Content-Range reply means the server honoured the range, and its start offset
                // becomes existLength. substring(6) drops "bytes ", so "bytes
                // 500000-999999/1000000" yields 500000. Non-digits are stripped when the plain
                // parse fails.
                String strContentRange = urlConnection.getHeaderField("content-range");
                if (strContentRange != null) {
                    String[] array = strContentRange.substring(6).split("-");
                    try {
                        existLength = Long.valueOf(array[0]);
                    } catch (NumberFormatException e1) {
                        Log.e("Download Error 1", e1.toString());
                        existLength = Long.valueOf(array[0].replaceAll("[^0-9]", ""));
                    }
                }

                // Without Content-Range the whole file is coming, so the partial temp file is
                // deleted and writing starts at offset 0.
                if (strContentRange == null && mFile.exists()) {
                    mFile.delete();
                }

                InputStream inStream;
                // Status 400 and above fails the download: the error body is not the file.
                if (urlConnection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + urlConnection.getResponseCode());
                } else {
                    inStream = urlConnection.getInputStream();
                }

                int mFileLength = urlConnection.getContentLength();
                // getContentLength covers this response only, so the resume offset is added. For
                // example, 500000 on disk plus 500000 remaining gives 1000000. It is -1 when the
                // server sends no length; the percent is then unknown and stays 0 until the end.
                long lengthTotal = mFileLength + existLength;

                BufferedInputStream in = new BufferedInputStream(inStream);
                // Mode "rw" creates the file if it is missing, and seeking to existLength places
                // the new bytes after the kept ones.
                RandomAccessFile mRandomFile = new RandomAccessFile(mFile, "rw");
                mRandomFile.seek(existLength);

                int length = 0;
                int count;
                byte data[] = new byte[1024];
                long total = existLength;

                while (true) {
                    count = in.read(data, 0, 1024);
                    // a cancelled download only keeps going once it is past 95%
                    if (count == -1 || length == 100 || isCancelled() && length <= 95) {
                        break;
                    }
                    // total is a long, so total * 100 stays in range even for large files.
                    total += count;
                    mRandomFile.write(data, 0, count);
                    // For example, 750000 written of 1000000 gives 75.
                    length = mFileLength < 0 ? 0 : (int) ((total * 100) / lengthTotal);
                    publishProgress("" + length);
                }
                // Without a length, reaching the end of the stream is what completes the file.
                if (mFileLength < 0 && count == -1) {
                    publishProgress("100");
                }
                mRandomFile.close();
                in.close();
            } catch (MalformedURLException e) {
                Log.e("Url Error", e.toString());
            } catch (Exception e) {
                // A dropped connection or timeout fails the download, whatever percent it reached.
                Log.e("Download Error 2", e.toString());
                return e.toString();
            }
            return null;
        }

        /**
         * Runs on the main thread. A value below the current one is ignored, so the text never
         * goes backwards.
         */
        protected void onProgressUpdate(String... strings) {
            int percent = 0;
            try {
                percent = Integer.parseInt(strings[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (percent > downloadPercentage) {
                downloadPercentage = percent;
                txtProgress.setText(downloadPercentage + "% Downloading...");
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Completion is judged by the highest percent published, not by the byte count; 98 or
            // more counts as finished when the transfer ended without an error (message is then
            // null) and the file was copied into the visible folder.
            if (message == null && downloadPercentage >= 98
                    && copyFormFile(new File(sTempPathPath), sfileInternalPath)) {
                txtProgress.setText("100% Downloading...");
                //--------------------------
                layProgress.setVisibility(View.GONE);
                crdOpen.setVisibility(View.VISIBLE);
                // The file is opened here, and the caller is also told through onOpen.
                openFile(mActivity, sfileInternalPath);

                dismiss();
                onSelectListener.onOpen(sfileInternalPath);
            } else {
                dismiss();
                onSelectListener.onCancel();
                if (!isCancelled()) {
                    ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, please try again.", 1);
                }
            }
            // Runs after both branches, so the temp file is removed even after a failure, and the
            // next attempt starts from byte 0.
            deleteFiles(sTempPathPath);
        }
    }

    /**
     * method for open file start =========================================
     **/
    public static void openFile(final Activity mActivity, final String sFilePath) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method disableDeathOnFileUriExposure = StrictMode.class
                        .getMethod("disableDeathOnFileUriExposure");
                disableDeathOnFileUriExposure.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Installs an empty VM policy, which clears any VM-level StrictMode checks for the
            // process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // The file is scanned into the media store first, and the intent is built only in the
            // completion callback, which supplies the URI to open.
            android.media.MediaScannerConnection.scanFile(mActivity,
                    new String[]{sFilePath},
                    null,
                    new android.media.MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                String sScanPath = "" + uri;
                                if (sScanPath.equals("") || sScanPath.toLowerCase().equals("null")) {
                                    uri = Uri.fromFile(new File(path));
                                }

                                // The MIME type below comes from the first substring match
                                // anywhere in sFilePath, so branch order decides. For example,
                                // ".docx" already matches ".doc".
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                //------------------
                                if (sFilePath.contains(".doc") || sFilePath.contains(".docx")) {
                                    // Word document
                                    intent.setDataAndType(uri, "application/msword");
                                } else if (sFilePath.contains(".pdf")) {
                                    // PDF file
                                    intent.setDataAndType(uri, "application/pdf");
                                } else if (sFilePath.contains(".ppt") || sFilePath.contains(".pptx")) {
                                    // Powerpoint file
                                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                } else if (sFilePath.contains(".xls") || sFilePath.contains(".xlsx")) {
                                    // Excel file
                                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if (sFilePath.contains(".zip") || sFilePath.contains(".rar")) {
                                    // ZIP Files
                                    intent.setDataAndType(uri, "application/x-wav");
                                } else if (sFilePath.contains(".rtf")) {
                                    // RTF file
                                    intent.setDataAndType(uri, "application/rtf");
                                } else if (sFilePath.contains(".wav") || sFilePath.contains(".mp3")) {
                                    // WAV or MP3 audio file
                                    intent.setDataAndType(uri, "audio/x-wav");
                                } else if (sFilePath.contains(".gif")) {
                                    // GIF file
                                    intent.setDataAndType(uri, "image/gif");
                                } else if (sFilePath.contains(".jpg") || sFilePath.contains(".jpeg") || sFilePath.contains(".png")) {
                                    // JPG or PNG file
                                    intent.setDataAndType(uri, "image/jpeg");
                                } else if (sFilePath.contains(".txt")) {
                                    // Text file
                                    intent.setDataAndType(uri, "text/plain");
                                } else if (sFilePath.contains(".3gp") || sFilePath.contains(".mpg")
                                        || sFilePath.contains(".mpeg") || sFilePath.contains(".mpe") || sFilePath.contains(".mp4") || sFilePath.contains(".avi")) {
                                    // Video files
                                    intent.setDataAndType(uri, "video/*");
                                } else {
                                    intent.setDataAndType(uri, "*/*");
                                }

                                try {
                                    // NO_HISTORY keeps the viewer out of the back stack, and the
                                    // grant flags pass read and write access to the viewer for
                                    // content URIs.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // When no app can handle the type, startActivity throws
                                // ActivityNotFoundException, which the outer catch turns into a
                                // toast.
                                mActivity.startActivity(intent);
                            } catch (Exception e) {
                                ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, please open file manually", 2);
                            }
                        }
                    }
            );

        } catch (Exception e) {
            ToastMsg.mToastMsg(mActivity, "!Oops something went wrong, please open file manually", 2);
        }
    }
    /** method for open file end =========================================  **/


    /**
     * method for copy file start =========================================
     **/

    public static boolean copyFormFile(File sourceFile, String destinationPathFile) {
        // Copies in 1 MiB chunks after creating the destination folder. The source is not deleted
        // here, only marked for deletion when the VM exits normally. A failed copy removes what
        // it wrote and returns false.
        try {
            InputStream in = new FileInputStream(sourceFile);
            //-------- create folder
            String sdFolderPath = "";
            try {
                sdFolderPath = destinationPathFile.substring(0, destinationPathFile.lastIndexOf("/"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            File dir = new File(sdFolderPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //-------- create end
            OutputStream out = new FileOutputStream(destinationPathFile);
            byte[] buf = new byte[1024 * 1024];
            int len;
            // The loop stops when read returns -1 at the end of the stream; the > 0 test also
            // stops it on a zero-length read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            if (destinationPathFile.length() > 0) {
                sourceFile.deleteOnExit();
            }
            return true;
        } catch (IOException ioex) {
            ioex.printStackTrace();
            new File(destinationPathFile).delete();
            return false;
        }
    }
    /** method for copy file end ============================================= **/

    // Delete temporary file
    public void deleteFiles(String path) {
        // Tries three deletes in turn, each only while the file still exists: the plain path, then
        // the canonical path, then Context.deleteFile by bare name, which reaches only the app's
        // private files folder. A file that survives all three is marked for deletion on VM exit.
        try {
            File fdelete = new File(path);
            fdelete.delete();
            if (fdelete.exists()) {
                try {
                    File file = new File(fdelete.getCanonicalPath());
                    file.delete();
                    if (fdelete.exists()) {
                        mActivity.deleteFile(fdelete.getName());
                    }
                } catch (IOException e) {e.printStackTrace();}
            }
            if (fdelete.exists()) {
                fdelete.deleteOnExit();
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    //------------------------------------------
    public interface onSelectListener {
        /**
         * onCancel reports a cancel or a failure; onOpen passes the visible path after a success
         * or a tap on Open.
         */
        void onCancel();
        void onOpen(String FilePath);
    }
}
