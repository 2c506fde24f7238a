/*
 * Shows the images of the album held in TempData.map as a staggered grid, and opens a swipeable
 * full-size viewer when one is tapped. onCreate sets the titles and calls callData, which cancels
 * any earlier DataAsync and starts a new one through MyAsync. That task fetches the album's
 * gallery JSON off the main thread, parses its "Gallerylist" array into dataArray and then
 * attaches a Gallery_Image_RecyclerViewAdapter over it. The grid adapter calls click with a
 * position, which opens ZoomDialog at that index; the dialog pages through the same dataArray.
 */
package org.renberix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.ConverPIXtoDPI;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.URLString;

public class Gallery_Image extends AppCompatActivity {

    /**
     * Map keys for one image row. The grid adapter reads the thumbnail key, and the zoom adapter
     * reads the full image key.
     */
    public static String Key_gallery_name = "gallery_name", Key_gallery_image_thumb = "gallery_image_thumb", Key_gallery_image = "gallery_image", Key_gallery_id = "gallery_id", Key_gallery_album = "gallery_album";
    TextView txtInnerTitle;
    RecyclerView recycler_view;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    DataAsync dataAsync;
    /**
     * Row of the most recently tapped image, replaced on each click.
     */
    HashMap<String, String> selectedMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_image);

        BottomMenu.ActivityArray.add(Gallery_Image.this);

        ((TextView) findViewById(R.id.txtTitle)).setText(Gallery_Album.sTitle);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        txtInnerTitle = (TextView) findViewById(R.id.txtInnerTitle);

        // Reads the album name from the shared TempData.map, so that map must already hold the
        // chosen album when this activity starts. The album id used for the request comes from the
        // same map.
        txtInnerTitle.setText(TempData.map.get(Gallery_Album.Key_album_name));

        // Created before callData so that callData and onDestroy always have a task to check.
        dataAsync = new DataAsync();

        callData();

    }

    public void click(int pos) {

        // Throws IndexOutOfBoundsException if pos lies outside dataArray, for example -1 when the
        // adapter reports no position.
        selectedMap = dataArray.get(pos);

        ZoomDialog zoomDialog = new ZoomDialog(Gallery_Image.this, pos);
        zoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        zoomDialog.setCanceledOnTouchOutside(true);
        zoomDialog.setCancelable(true);
        zoomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        zoomDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(), Gallery_Image.this);

    }

    @Override
    public void onBackPressed() {

        // The default back action runs only when DrawerAction.isBack returns true; otherwise the
        // press is consumed here.
        if (DrawerAction.isBack()) {

            super.onBackPressed();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling makes AsyncTask skip onPostExecute, so no adapter work runs after the
        // activity is gone; onCancelled only closes the progress dialog.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }


    public void callData() {

        // On the first call this is the unstarted task from onCreate. Cancelling it only marks it,
        // since it was never executed.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();

        MyAsync.callAsync(dataAsync);

    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Gallery_Image.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // Reset on the main thread before the request, so a failed fetch or parse leaves an
            // empty list and the grid shows no items.
            dataArray = new ArrayList<>();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                String url = URLString.getGallery(TempData.map.get(Gallery_Album.Key_album_id));

                String jsonStr = GetDataFromUrl.GetData(url);
                Log.e("Gallery Image", "-" + jsonStr);

                // Assigned on the background thread; onPostExecute reads it on the main thread
                // after this method returns.
                dataArray = MyJson.getData(jsonStr, "Gallerylist");

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {

                if (pd.isShowing())
                    pd.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }


            StaggeredGridLayoutManager layoutManager;
            // Three columns on tablets and two otherwise.
            if (ConverPIXtoDPI.isTablet(Gallery_Image.this))
                layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            else
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

            recycler_view.setLayoutManager(layoutManager);

            // A new adapter is built over the list on each load, rather than an existing one being
            // updated.
            Gallery_Image_RecyclerViewAdapter rcAdapter = new Gallery_Image_RecyclerViewAdapter(Gallery_Image.this, dataArray);
            rcAdapter.notifyDataSetChanged();

            recycler_view.setAdapter(rcAdapter);

        }

        @Override
        protected void onCancelled() {

            try {

                if (pd != null && pd.isShowing())
                    pd.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Full-screen pager over dataArray that opens at the tapped index and hides its previous and
     * next arrows at the ends. poss holds the page the arrows last moved to.
     */
    public class ZoomDialog extends Dialog {
        public Context c;
        ViewPager viewPagerBanner;
        ImageView imgPreIcon, imgNextIcon;
        int poss;

        public ZoomDialog(Activity a, int position) {
            super(a, R.style.MYDIALOG);
            this.c = a;
            poss = position;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.gallery_image_dialog);

            viewPagerBanner = (ViewPager) findViewById(R.id.viewPagerBanner);

            imgPreIcon = (ImageView) findViewById(R.id.imgPreIcon);
            imgNextIcon = (ImageView) findViewById(R.id.imgNextIcon);

            // ViewPager raises any limit below 1 to 1, so one page on each side stays loaded.
            viewPagerBanner.setOffscreenPageLimit(0);

            // With a single image both arrows are hidden and no page listener is added, since
            // there is nowhere to move.
            if (dataArray.size() == 1) {
                imgNextIcon.setVisibility(View.GONE);
                imgPreIcon.setVisibility(View.GONE);
            } else {

                // Sets the arrows for the starting page. For example, with 5 images, opening at
                // index 4 hides only the next arrow.
                if (poss == 0) {
                    imgPreIcon.setVisibility(View.GONE);
                } else if (poss == (dataArray.size() - 1)) {
                    imgNextIcon.setVisibility(View.GONE);
                }

                viewPagerBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int pos) {

                        // Recomputes both arrows from the selected page. With 5 images, page 0
                        // hides previous, page 4 hides next, and pages 1 to 3 show both.
                        if (pos == 0) {
                            imgPreIcon.setVisibility(View.GONE);
                            imgNextIcon.setVisibility(View.VISIBLE);
                        } else {
                            imgPreIcon.setVisibility(View.VISIBLE);
                            if (pos == (dataArray.size() - 1)) {
                                imgNextIcon.setVisibility(View.GONE);
                            } else {
                                imgNextIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

            }

            Gallery_image_zoom_Adapter aAdapter = new Gallery_image_zoom_Adapter(Gallery_Image.this, dataArray);
            aAdapter.notifyDataSetChanged();
            viewPagerBanner.setAdapter(aAdapter);
            // Must follow setAdapter, because the pager has no pages to move to before an adapter
            // is set.
            viewPagerBanner.setCurrentItem(poss, true);

            imgPreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Steps back one page from the pager's actual position rather than from poss,
                    // so swipes made between taps are counted. Nothing happens on page 0.
                    if (viewPagerBanner.getCurrentItem() != 0) {
                        poss = viewPagerBanner.getCurrentItem() - 1;
                        viewPagerBanner.setCurrentItem(poss, true);
                    }
                }
            });

            imgNextIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same step forward, stopping at the last index, dataArray.size() - 1.
                    if (viewPagerBanner.getCurrentItem() != (dataArray.size() - 1)) {
                        poss = viewPagerBanner.getCurrentItem() + 1;
                        viewPagerBanner.setCurrentItem(poss, true);
                    }

                }
            });

        }
    }
}
