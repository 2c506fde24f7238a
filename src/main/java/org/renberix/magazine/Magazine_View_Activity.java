/*
 * Shows one magazine as a page-curl PDF reader and downloads the PDF first if it is not yet on
 * disk. onCreate reads the selected magazine from Magazine_Main_Activity, and getFilePath derives
 * a web URL, a hidden temp path and a visible final path. If the final file exists, callPrepare
 * starts PrepareAsync; otherwise DownloadAsync fetches into the temp file, copies it to the final
 * path and then calls callPrepare. PrepareAsync opens the PDF with PdfRenderer, fills bitmapArray
 * with one slot per page and keeps only a window of pages around mIndex rendered. PageProvider
 * sets mIndex on every page request and calls callPrepare again, so the window follows the reader;
 * isPreparing and isPending keep these runs from overlapping.
 */
package org.renberix.magazine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.BookLib.CurlPage;
import org.BookLib.CurlView;
import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.R;
import org.utils.ConvertDate;
import org.utils.GetResources;
import org.utils.MyAsync;
import org.utils.ToastMsg;
import org.utils.URLString;

public class Magazine_View_Activity extends AppCompatActivity {

    CurlView mCurlView;
    /**
     * One slot per PDF page, null while the page is not rendered; PrepareAsync writes it in the
     * background and PageProvider and the zoom button read it on the UI thread.
     */
    ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
    /**
     * Page count from the renderer; stays 0 until a PDF opens, and the page loops then run zero
     * times.
     */
    int mPagesCount = 0;

    /**
     * Index of the page last requested by the view; PrepareAsync centres its rendering window on
     * it.
     */
    int mIndex = 0;
    ImageView imgZoom;

    /**
     * True from PrepareAsync.onPreExecute until its onPostExecute, so callPrepare can tell a run
     * is in progress.
     */
    boolean isPreparing = false;
    /**
     * Set by getFilePath: the download URL, the partial-download file and the completed file that
     * PrepareAsync opens.
     */
    String sFileWebPath = "", sTempPathPath = "", sFinalPath = "";

    /**
     * Created in onCreate before any use, so callPrepare, getFilePath and onDestroy can call
     * isCancelled on them without null checks.
     */
    DownloadAsync downloadAsync;
    PrepareAsync prepareAsync;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_view_activity);
        BottomMenu.ActivityArray.add(Magazine_View_Activity.this);


        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        mCurlView = (CurlView) findViewById(R.id.curl);
        imgZoom = (ImageView) findViewById(R.id.imgZoom);

        mCurlView.setKeepScreenOn(true);

        String sFilePath = URLString.isNull(Magazine_Main_Activity.selectedMagazineMap.get(Magazine_Main_Activity.Key_mz_filepath));

        // The title is built as a day-month-year string with the day fixed at 01 and handed to
        // ConvertDate for display.
        txtTitle.setText(ConvertDate.dmy2mmmyy("01-" + URLString.isNull(Magazine_Main_Activity.selectedMagazineMap.get(Magazine_Main_Activity.Key_mz_month)) + "-" + URLString.isNull(Magazine_Main_Activity.selectedMagazineMap.get(Magazine_Main_Activity.Key_mz_year))));


        imgZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bitmap bmp = null;
                // Before PrepareAsync has sized the list, get throws; the catch leaves bmp null so
                // no zoom dialog opens.
                try {
                    bmp = bitmapArray.get(mIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bmp != null) {
                    ImageZoom_Bitmap_Dialog imageZoom_bitmap_dialog = new ImageZoom_Bitmap_Dialog(Magazine_View_Activity.this, bmp);
                    imageZoom_bitmap_dialog.show();
                }

            }
        });


        // The initial tasks are not run here; getFilePath replaces one of them with a fresh task
        // and runs that.
        downloadAsync = new DownloadAsync();
        prepareAsync = new PrepareAsync();


        getFilePath(sFilePath);

    }


    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(this);
        BottomMenu.Config(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @SuppressLint("NewApi")
    public void getFilePath(String sFilePath) {

        // Removes the host prefix so the remaining relative path can be appended to the base URL
        // and to both local directories.
        sFilePath = sFilePath.replace("https://files.example", "").replace("https://files.example", "");
        sFileWebPath = "https://files.example" + sFilePath;
        sTempPathPath = URLString.getSongHidePath(Magazine_View_Activity.this) + sFilePath;
        sFinalPath = URLString.getDownloadVisiblePath() + sFilePath;

        // Spaces become underscores only in the local paths; the web path keeps them and
        // DownloadAsync encodes them as %20.
        sTempPathPath = sTempPathPath.replaceAll(" ", "_");
        sFinalPath = sFinalPath.replaceAll(" ", "_");


        try {
            // The text before the last slash is the parent directory; a path without a slash makes
            // substring throw, which is caught and logged.
            String sTemp = sFinalPath.substring(0, sFinalPath.lastIndexOf("/"));
            File dir = new File(sTemp);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {

            Log.e("error", "" + e.toString());
        }


        try {
            String sTemp = sTempPathPath.substring(0, sTempPathPath.lastIndexOf("/"));
            File dir = new File(sTemp);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The final file is written only by copyFormFile after a completed download, so its
        // presence means the PDF can be rendered straight away.
        File file = new File(sFinalPath);
        if (file.exists()) {
            Log.e("FileAvailable", "true");

            callPrepare();
        } else {
            Log.e("FileAvailable", "False");

            // An AsyncTask instance runs at most once, so the unused task from onCreate is
            // cancelled and a new one is executed.
            if (!downloadAsync.isCancelled()) {
                downloadAsync.cancel(true);
            }
            downloadAsync = new DownloadAsync();
            downloadAsync.execute();
        }

    }

    /**
     * Copies inpFile to desFile in 1 MB chunks, creating the destination directory first;
     * IOExceptions are printed and the copy stops there.
     */
    public static void copyFormFile(File inpFile, String desFile) {

        try {

            InputStream in = new FileInputStream(inpFile);

            String sTemp = "";
            try {
                sTemp = desFile.substring(0, desFile.lastIndexOf("/"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            File dir = new File(sTemp);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            OutputStream out = new FileOutputStream(desFile);
            byte[] buf = new byte[1024 * 1024];
            int len;
            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();


            // The test is on the length of the path string, so for any non-empty destination the
            // source is scheduled for deletion when the process exits.
            if (desFile.length() > 0) {
                inpFile.deleteOnExit();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Tries progressively to remove a file: plain delete, then via its canonical path, then
     * Context.deleteFile by name, and finally deleteOnExit if it still exists.
     */
    public void deleteFiles(String sFile) {
        try {
            File file = new File(sFile);
            file.delete();
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                    if (file.exists()) {
                        // Context.deleteFile acts on a file with this name in the app's private
                        // files directory, not on the given path.
                        deleteFile(file.getName());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (file.exists()) {
                file.deleteOnExit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) interrupts the worker; DownloadAsync also checks isCancelled inside its
        // read loop.
        if (!downloadAsync.isCancelled()) {
            downloadAsync.cancel(true);
        }

        if (!prepareAsync.isCancelled()) {
            prepareAsync.cancel(true);
        }

    }


    /**
     * Set when callPrepare is called while a run is active; many such calls collapse into one
     * rerun from onPostExecute, which then uses the latest mIndex.
     */
    boolean isPending = false;

    /**
     * Called on the UI thread from getFilePath, from DownloadAsync after a download, from each
     * page request and from PrepareAsync's own onPostExecute.
     */
    public void callPrepare() {
        Log.e("Downloaded", "=" + sFinalPath);

        if (!isPreparing) {
            isPending = false;

            if (!prepareAsync.isCancelled()) {
                prepareAsync.cancel(true);
            }
            prepareAsync = new PrepareAsync();
            MyAsync.callAsync(prepareAsync);
        } else {
            // run again once the current preparation has finished
            isPending = true;
        }

    }


    private class PrepareAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Each PrepareAsync instance opens its own renderer in prepareRender.
         */
        PdfRenderer renderer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isPreparing = true;
        }

        @SuppressLint("NewApi")
        public void prepareRender() {
            // PdfRenderer needs API 21; on older devices mPagesCount stays 0 and no page is
            // rendered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                File file = new File(sFinalPath);
                if (file.exists()) {
                    try {
                        if (renderer == null) {
                            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                            mPagesCount = renderer.getPageCount();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        }

        public Bitmap getBitmap(int pageNo) {

            // Pages outside 0..mPagesCount-1, or a missing renderer count, give null, which
            // loadBitmap draws as the placeholder image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mPagesCount > 0 && mPagesCount > pageNo) {

                // The bitmap is created at the page's width and height, so its pixel size equals
                // the page size in PDF points.
                PdfRenderer.Page page = renderer.openPage(pageNo);

                int width = page.getWidth();
                int height = page.getHeight();

                Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // ARGB_8888

                page.render(mBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so the page is closed before
                // the next getBitmap call opens another.
                page.close();
                return mBitmap;
            }

            return null;

        }


        @Override
        protected Void doInBackground(Void... params) {

            prepareRender();

            // Only the first successful run sizes the list to exactly mPagesCount entries; if the
            // PDF failed to open the list stays empty and a later run tries again.
            if (bitmapArray.size() == 0) {
                // render the first three pages up front, leave the rest as placeholders
                for (int i = 0; i < mPagesCount; i++) {

                    Bitmap bmp = null;

                    if (i == 0 || i == 1 || i == 2) {
                        bmp = getBitmap(i);
                        bitmapArray.add(bmp);
                    } else {
                        bitmapArray.add(null);
                    }

                }


                if (mPagesCount >= 0) {
                    // CurlView is changed only on the UI thread, and the provider is installed
                    // after the list is sized so every index it asks for exists.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCurlView.setPageProvider(new PageProvider());
                            mCurlView.setSizeChangedObserver(new SizeChangedObserver());
                            mCurlView.setCurrentIndex(mIndex);
                            mCurlView.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_home_bg));
                        }
                    });
                }

            }


            // keep only the pages near the current index rendered in memory
            int mRange = 8;
            // With mIndex 10 the window is 2 to 18; the strict comparisons below render pages 3 to
            // 17.
            int mStart = mIndex - mRange;
            int mStop = mIndex + mRange;
            Bitmap bmp = null;

            for (int i = 0; i < mPagesCount; i++) {
                if (i < mStop && i > mStart) {
                    if (bitmapArray.get(i) == null) {
                        bmp = getBitmap(i);
                        bitmapArray.set(i, bmp);
                        // When the page just rendered is the one on screen, the view is set to
                        // that index again.
                        if (mIndex == i) {
                            final int mmcurrent = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCurlView.setCurrentIndex(mmcurrent);
                                }
                            });
                        }
                    }
                }

            }

            // This loop frees pages with index below mStart or above mStop; with mIndex 10 it
            // recycles pages 0-1 and 19 onward, while pages 2 and 18 are neither rendered nor
            // freed by this run.
            for (int i = 0; i < bitmapArray.size(); i++) {
                if (i > mStop || i < mStart) {
                    try {
                        if (bitmapArray.get(i) != null) {
                            bitmapArray.get(i).recycle();
                            bitmapArray.set(i, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The renderer keeps the PDF's file descriptor open, and every preparation opens its
            // own, so it is closed once this one has rendered its pages.
            if (renderer != null) {
                renderer.close();
            }

            System.gc();

            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cleared before the pending check so the rerun started by callPrepare is not itself
            // queued as pending.
            isPreparing = false;

            if (isPending) {
                callPrepare();
            }
        }

    }


    /**
     * Chooses the layout from the view's shape: wider than tall shows two pages with narrower top
     * and bottom margins, otherwise one page with equal margins.
     */
    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h) {
            if (w > h) {
                mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
                mCurlView.setMargins(.1f, .05f, .1f, .05f);
                // Every change to a landscape size moves the view to index 1, whatever page was
                // showing.
                mCurlView.setCurrentIndex(1);
            } else {
                mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
                mCurlView.setMargins(.1f, .1f, .1f, .1f);
            }

        }
    }


    private class PageProvider implements CurlView.PageProvider {

        @Override
        public int getPageCount() {
            return mPagesCount;
        }

        /**
         * Builds the texture for one page: a white bitmap of the view's size with the page bitmap,
         * or the placeholder drawable when the slot is null, stretched into a 7 px inset. For
         * width 600 and height 800 the page fills the rectangle from 7,7 to 593,793.
         */
        private Bitmap loadBitmap(int width, int height, int index) {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.eraseColor(0xFFFFFFFF);
            Canvas canvas = new Canvas(result);

            // The index comes from the view and stays below getPageCount, which matches the list
            // size set on the first PrepareAsync run.
            Bitmap bitmap = bitmapArray.get(index);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(Magazine_View_Activity.this.getResources(), R.drawable.image_holder2);
            }
            Drawable drawable = new BitmapDrawable(Magazine_View_Activity.this.getResources(), bitmap);

            int margin = 7;
            Rect rect = new Rect(margin, margin, width - margin, height - margin);

            Paint paint = new Paint();
            paint.setColor(0xFFFFFFFF);

            canvas.drawRect(rect, paint);

            drawable.setBounds(rect);
            drawable.draw(canvas);

            return result;

        }


        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {
            // Recording the requested page and calling callPrepare moves the rendering window
            // along as the reader turns pages.
            mIndex = index;
            Log.e("mIndex", "-" + mIndex);
            Bitmap front = loadBitmap(width, height, index);
            page.setTexture(front, 1);
            callPrepare();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            mCurlView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            mCurlView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Downloads the PDF into the temp path with a blocking progress dialog, resuming from an
     * existing partial file by an HTTP Range request.
     */
    private class DownloadAsync extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        /**
         * Highest percentage shown so far; onPostExecute requires at least 98 to accept the file.
         */
        int downloadPercentage = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Magazine_View_Activity.this);
            pd.setMessage("Downloading Magazine...");
            // The dialog cannot be dismissed by the user; only onPostExecute or onCancelled closes
            // it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }


        @Override
        protected String doInBackground(String... sUrl) {

            try {
                URL url = new URL(sFileWebPath.replaceAll(" ", "%20"));
                long total = 0, startFrom = 0;
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                File file = new File(sTempPathPath);


                // resume a partial download from the temp file
                if (file.exists()) {
                    // A temp file of 3000 bytes sends "bytes=3000-", asking the server for the
                    // rest.
                    connection.setAllowUserInteraction(true);

                    startFrom = file.length();
                    connection.setRequestProperty("Range", "bytes=" + startFrom + "-");
                }

                connection.setConnectTimeout(14000);
                connection.setReadTimeout(20000);
                connection.connect();

                String contentRange = connection.getHeaderField("content-range");
                if (contentRange != null) {
                    // A header such as "bytes 3000-9999/10000" loses its "bytes " prefix and is
                    // split on "-", so the first part, 3000, becomes the write offset. If the
                    // digit-only retry still fails, the outer catch ends the download with null.
                    String range[] = contentRange.substring(6).split("-");
                    try {
                        total = Long.valueOf(range[0]);
                    } catch (NumberFormatException e) {
                        Log.e("Download Error 1", e.toString());
                        total = Long.valueOf(range[0].replaceAll("[^0-9]", ""));
                    }
                }

                // Without Content-Range the server is sending the whole file, so the partial file
                // is deleted and writing restarts at offset 0.
                if (contentRange == null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }

                InputStream inputStream;
                // For status 400 and above there is no file to write, so the download fails.
                if (connection.getResponseCode() >= 400) {
                    return null;
                } else {
                    inputStream = connection.getInputStream();
                }

                // Remaining bytes plus the offset; with 3000 bytes on disk and a content length of
                // 7000 the full size is 10000.
                long fullSize = connection.getContentLength() + total;
                BufferedInputStream input = new BufferedInputStream(inputStream);
                RandomAccessFile output = new RandomAccessFile(file, "rw");
                // Seeking to the offset appends the resumed bytes after those already on disk.
                output.seek(total);
                byte data[] = new byte[1024];
                long count;
                int progress = 0;

                while ((count = input.read(data, 0, 1024)) != -1) {
                    if (progress == 100) {
                        break;
                    }

                    if (isCancelled()) {
                        // A cancelled download keeps reading only when it is past 95%.
                        if (progress > 95) {

                        } else {
                            break;
                        }
                    }

                    total += count;
                    // count is at most 1024, so the cast to int cannot overflow.
                    output.write(data, 0, (int) count);
                    // For example, 2500 of 5000 bytes gives 50. Without a content length (-1) the
                    // size is unknown, so no percentage is shown until the stream has ended.
                    if (connection.getContentLength() >= 0) {
                        progress = (int) (total * 100 / fullSize);
                        publishProgress("" + progress);
                    }
                }
                output.close();
                input.close();
                if (connection.getContentLength() < 0) {
                    publishProgress("100");
                }
                // Only a read that reached the end without an error returns a result.
                return sTempPathPath;

            } catch (MalformedURLException e) {
                Log.e("Url Error", e.toString());
            } catch (Exception e) {
                Log.e("Download Error 2", e.toString());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // An unparsable value counts as 0 and is ignored, and the displayed percentage only
            // ever increases.
            int perc = 0;
            try {
                perc = Integer.parseInt(progress[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (perc > downloadPercentage) {
                downloadPercentage = perc;

                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.setMessage(downloadPercentage + "% Downloading Magazine...");
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so its dialog is closed here.
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A read that ended without an error and reached at least 98% counts as complete.
            // Anything else deletes the partial file and closes the screen.
            if (result != null && downloadPercentage >= 98) {
                try {
                    File tempFile = new File(sTempPathPath);
                    // The completed file is copied to the final path, which callPrepare then
                    // opens.
                    copyFormFile(tempFile, sFinalPath);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                callPrepare();
                // The temp copy is removed after preparation starts, since PrepareAsync reads only
                // sFinalPath.
                deleteFiles(sTempPathPath);

            } else {
                deleteFiles(sTempPathPath);
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, please try again.", Toast.LENGTH_LONG);
                finish();
            }

        }

    }


}
