/*
 * Shows one magazine issue as a page-curl book in a CurlView. DataAsync fetches the issue's page
 * list and downloads the first two page images, leaving null slots for the rest, then attaches
 * PageProvider. Whenever CurlView requests a page, updatePage records mIndex, draws that page's
 * bitmap or a placeholder into a texture, and calls callPrepare. PrepareAsync then loads missing
 * images near mIndex and recycles distant ones. isPreparing and isPending keep prepare runs from
 * overlapping, and recycling and drawing share a lock on the activity.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.BookLib.CurlPage;
import org.BookLib.CurlView;
import org.utils.DownloadImage;
import org.utils.GetDataFromUrl;
import org.utils.ImageZoom_Dialog;
import org.utils.MyAsync;
import org.utils.StoreImageFromBitmap1;
import org.utils.URLString;

public class Magazine_View extends AppCompatActivity {

    // Key Variables
    public static String Key_mzp_image = "mzp_image";

    // Async
    DataAsync dataAsync;
    /**
     * Both tasks are created in onCreate, so onDestroy and callData can cancel them without null
     * checks.
     */
    PrepareAsync prepareAsync;

    // Init
    ArrayList<Bitmap> bitmapArray = new ArrayList<>();
    /**
     * Parallel to bitmapArray by page index; a null bitmap slot means not yet loaded or already
     * released.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();

    CurlView mCurlView;
    ImageView imgZoom;
    /**
     * mPagesCount is the page count reported to CurlView. mIndex is the last page index passed to
     * updatePage and starts at 0.
     */
    int mPagesCount = 0, mIndex = 0;
    /**
     * isPreparing is true while a PrepareAsync is running; isPending records a prepare request
     * that arrived during that run.
     */
    boolean isPreparing = false;
    boolean isPending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazin_view);

        // Add Activity to Bottom Layout
        BottomMenu.ActivityArray.add(Magazine_View.this);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Chintan Magazine");

        mCurlView = (CurlView) findViewById(R.id.curl);
        imgZoom = (ImageView) findViewById(R.id.imgZoom);
        mCurlView.setKeepScreenOn(true);

        // AsyncTasks
        prepareAsync = new PrepareAsync();
        dataAsync = new DataAsync();

        imgZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mIndex is the page most recently passed to updatePage. Without pages (the load
                // failed or the issue has none) there is nothing to zoom.
                if (mIndex >= dataArray.size()) {
                    return;
                }
                String sImgePath = dataArray.get(mIndex).get(Key_mzp_image);


                ImageZoom_Dialog imageZoom_dialog = new ImageZoom_Dialog(Magazine_View.this, sImgePath);
                imageZoom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                imageZoom_dialog.setCanceledOnTouchOutside(false);
                imageZoom_dialog.setCancelable(true);
                imageZoom_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                imageZoom_dialog.show();

            }
        });

        callData();
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(this.getWindow().getDecorView(), this);
    }

    @Override
    public void onBackPressed() {
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts a task still in doInBackground; closing the pages' progress
        // dialog is left to DataAsync's onCancelled.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }

        if (!prepareAsync.isCancelled()) {
            prepareAsync.cancel(true);
        }
    }

    // call Data Async
    public void callData() {
        // Any earlier load is cancelled and a fresh task is started, because an AsyncTask instance
        // runs only once.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }


    // call Prepare Async, or mark it pending while one is running
    public void callPrepare() {

        // A request during a run only sets isPending. The running task's onPostExecute then calls
        // back here, so a burst of page requests collapses into one follow-up run.
        if (!isPreparing) {
            isPending = false;

            if (!prepareAsync.isCancelled()) {
                prepareAsync.cancel(true);
            }

            prepareAsync = new PrepareAsync();
            MyAsync.callAsync(prepareAsync);

        } else {
            isPending = true;
        }

    }

    // Get Data Async
    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show Dialog
            pd = new ProgressDialog(Magazine_View.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // Both lists are reset on the UI thread; doInBackground then replaces dataArray with
            // the parsed list and fills bitmapArray slot by slot.
            dataArray = new ArrayList<>();
            bitmapArray = new ArrayList<>();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {


                // The issue key is "<year>-<month>", built from TempData.map.
                String imgUrl = URLString.getMagazine(""+TempData.map.get(ChintanMagazine.Key_mz_year)+"-"+TempData.map.get(ChintanMagazine.Key_mz_month));
                String sResponse = GetDataFromUrl.GetData(imgUrl);
                Log.e("MagazineDetails", "-"+sResponse);

                // Get All Data Array
                dataArray = MyJson.getData(sResponse, "MagazinePageList");
                // The page count is set from the parsed list before any image is fetched.
                mPagesCount = dataArray.size();


                // Get Images
                for (int i = 0; i < dataArray.size(); i++) {

                    // Only pages 0 and 1 are downloaded here; every other page gets a null slot
                    // that PrepareAsync fills when the reader comes near it.
                    if (i == 0 || i == 1) {

                        // get Path
                        String sImgPath = dataArray.get(i).get(Key_mzp_image);

                        // Replace URL
                        sImgPath = URLString.replaceURL(sImgPath);

                        // Download Img
                        Bitmap bitmap = DownloadImage.DownloagImg(getApplicationContext(), sImgPath);

                        // Set Image
                        if (bitmap != null) {
                            // A downloaded bitmap is also stored locally under its path. If the
                            // download fails, a copy stored earlier at getImageHidePath plus the
                            // path is decoded instead, and the slot stays null when no such file
                            // exists.
                            StoreImageFromBitmap1.storeImageScale(getApplicationContext(), bitmap, sImgPath);
                        } else {
                            String fname = URLString.getImageHidePath(getApplicationContext()) + sImgPath;
                            File file = new File(fname);
                            if (file.exists()) {
                                Log.e("File", "Available");
                                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                            } else {
                                Log.e("File", "Not Available");

                            }
                        }

                        // Add Image to Array
                        bitmapArray.add(bitmap);


                    } else {

                        // Add Image to Array
                        bitmapArray.add(null);


                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Cancel Dialog
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // mPagesCount is never negative, so the provider is attached even when loading failed
            // and there are zero pages.
            if (mPagesCount >= 0) {
                mCurlView.setPageProvider(new PageProvider());
                mCurlView.setSizeChangedObserver(new SizeChangedObserver());
                // Reopens at the last recorded page index, which is 0 on first load.
                mCurlView.setCurrentIndex(mIndex);
                mCurlView.setBackgroundColor(0xFF202830);
            }

        }

        @Override
        protected void onCancelled() {

            // Cancel Dialog
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private class PrepareAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set on the UI thread before the background work, so a callPrepare made meanwhile
            // only marks isPending.
            isPreparing = true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Pages strictly between from and to get loaded; for mIndex 10 that is pages 3 to 17.
            // Pages 2 and 18 sit on the bounds and are neither loaded nor released.
            int from = mIndex - 8;
            int to = mIndex + 8;

            // Get Images
            for (int i = 0; i < mPagesCount; i++) {

                if (i < to && i > from) {

                    // Only empty slots are fetched, so pages already in memory are not downloaded
                    // again.
                    if (bitmapArray.get(i) == null) {

                        // get Path
                        String sImgPath = dataArray.get(i).get(Key_mzp_image);

                        // Replace URL
                        sImgPath = URLString.replaceURL(sImgPath);

                        // Download Img
                        Bitmap b = DownloadImage.DownloagImg(getApplicationContext(), sImgPath);
                        Bitmap bitmap = null;

                        // Set Image
                        if (b != null) {
                            bitmap = b;

                            StoreImageFromBitmap1.storeImageScale(getApplicationContext(), bitmap, sImgPath);
                        } else {
                            try {
                                String fname = URLString.getImageHidePath(getApplicationContext()) + sImgPath;
                                File file = new File(fname);
                                if (file.exists()) {
                                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Add Image to Array
                        bitmapArray.set(i, bitmap);

                        // When the current page has just arrived, the view is reset to that index
                        // on the UI thread so it can pick up the real image instead of the
                        // placeholder.
                        if (mIndex == i) {
                            final int mmcurrent = i;

                            runOnUiThread(new Runnable() {
                                public void run() {

                                    mCurlView.setCurrentIndex(mmcurrent);

                                }
                            });
                        }
                    }


                }


            }


            // Release images far from the current page
            for (int i = 0; i < bitmapArray.size(); i++) {

                // Releases pages beyond the bounds, for mIndex 10 pages 0 to 1 and 19 onward,
                // recycling their bitmaps and clearing their slots so they load again later.
                if (i > to || i < from) {
                    if (bitmapArray.get(i) != null) {

                        try {
                            // Under the same lock as updatePage, so a page being drawn is not
                            // recycled meanwhile.
                            synchronized (Magazine_View.this) {
                                bitmapArray.get(i).recycle();
                                bitmapArray.set(i, null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }

            // Asks the VM to collect the released bitmaps; the call is only a hint.
            System.gc();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            isPreparing = false;

            // Run again if a prepare was requested meanwhile
            if (isPending) {
                // One follow-up run uses the mIndex current at that time.
                callPrepare();
            }

        }
    }

    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h) {
            // A view wider than tall shows two pages at a time with narrower side margins and
            // jumps to index 1; otherwise it shows one page.
            if (w > h) {
                mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
                mCurlView.setMargins(.1f, .05f, .1f, .05f);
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

        private Bitmap loadBitmap(int width, int height, int index) {
            // Each call builds a new white ARGB_8888 bitmap at the requested size to use as the
            // texture.
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFFFFFFF);

            Canvas c = new Canvas(b);


            Bitmap image = bitmapArray.get(index);

            if (image == null) {
                // A page whose image is not loaded, or has been released, shows this placeholder.
                image = BitmapFactory.decodeResource(getResources(), R.drawable.image_holder2);
            }

            Drawable d = new BitmapDrawable(getResources(), image);

            // Insets the image by 7 px on each side: a 400x600 texture gets the rect 7,7,393,593,
            // and the image is stretched to fill it.
            int margin = 7;
            Rect r = new Rect(margin, margin, width - margin, height - margin);

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            c.drawRect(r, p);

            d.setBounds(r);
            d.draw(c);


            return b;
        }

        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {
            // Each page request moves the window that PrepareAsync loads and releases around.
            mIndex = index;
            Log.e("mIndex", "-" + mIndex);

            // PrepareAsync releases far pages on its own thread; holding the lock while drawing
            // keeps it from recycling this page's image midway.
            synchronized (Magazine_View.this) {
                page.setTexture(loadBitmap(width, height, index), CurlPage.SIDE_FRONT);
            }

            // Every page draw requests a prepare run, and callPrepare keeps these from
            // overlapping.
            callPrepare();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // CurlView is paused and resumed together with the activity; exceptions from it are
            // only logged.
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

}
