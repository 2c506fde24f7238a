/*
 * Shows one blog post (date, title, HTML body, optional image and optional video markup) read from
 * the shared TempData.map, then fetches the post's album in the background and lists it in a
 * staggered grid. onCreate fills the header views and starts DataAsync through callData.
 * doInBackground parses the response into dataArray, and onPostExecute picks an image or album
 * adapter by whether the response contains "Gallerylist". click and clickImage take a position in
 * dataArray: click opens another screen, and clickImage opens ZoomDialog, a pager over the same
 * dataArray. Both overwrite TempData.map, so postMap keeps the post for a recreated screen.
 */
package org.renberix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import org.utils.ConvertDate;
import org.utils.GetDataFromUrl;
import org.utils.ImageZoom_Dialog;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.TouchyWebView;
import org.utils.URLString;

public class Blog_Details extends AppCompatActivity {
    /**
     * The current gallery task; callData replaces it and onDestroy cancels it.
     */
    DataAsync dataAsync;
    /**
     * Gallery items from the latest fetch. onPreExecute and doInBackground each assign a new list,
     * so an adapter built earlier keeps the list it was given.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    RecyclerView recycler_view;
    /**
     * Set by clickImage to the item that opened the zoom dialog.
     */
    HashMap<String, String> selectedMap = new HashMap<>();
    // The post this screen shows, kept from its first create for a recreation.
    static HashMap<String, String> postMap = new HashMap<>();
    TextView txtStartDate, txtEndDate;
    TextView txtTitleEvents,txtDetailsEvents;
    ImageView img;
    TouchyWebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_details);
        // Registering lets BottomMenu.closeAllActivity finish this screen when Home is chosen from
        // the bottom bar.
        BottomMenu.ActivityArray.add(this);

        ((TextView) findViewById(R.id.txtTitle)).setText("Blog Details");



        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        txtTitleEvents = (TextView) findViewById(R.id.txtTitleEvents);
        txtDetailsEvents = (TextView) findViewById(R.id.txtDetailsEvents);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // Leaves scroll gestures to the parent layout instead of the grid handling them on its
        // own.
        recycler_view.setNestedScrollingEnabled(false);

        img = (ImageView) findViewById(R.id.img);
        webView = (TouchyWebView) findViewById(R.id.webView);
        // Scripts in the video markup loaded further down need JavaScript to run.
        webView.getSettings().setJavaScriptEnabled(true);


        dataAsync = new DataAsync();

            // A recreation (rotation, restore) may find the tapped gallery item in TempData.map,
            // so the post kept at the first create is put back there.
            if (savedInstanceState == null) {
                postMap = TempData.map;
            } else {
                TempData.map = postMap;
            }
            String sStartDate = TempData.map.get(Blog_Activity.Key_blog_date);

            String sTitle = TempData.map.get(Blog_Activity.Key_blog_title);
            // Concatenating with "" turns a missing key into the text "null", which the image
            // check below treats the same as an empty value.
            final String imageThumb = "" + TempData.map.get(Blog_Activity.Key_blog_image);

        String sVid = TempData.map.get(Blog_Activity.Key_blog_vid);
        String sDesc = TempData.map.get(Blog_Activity.Key_blog_details);

            txtStartDate.setText(ConvertDate.yyTOdd2(sStartDate));
            // A post has only one date, so the end-date field is cleared.
            txtEndDate.setText("");
            txtTitleEvents.setText(sTitle);

    // The two-argument Html.fromHtml exists only from API 24 (N), so older devices use the
    // one-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtDetailsEvents.setText(Html.fromHtml(sDesc, Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtDetailsEvents.setText(Html.fromHtml(sDesc));
        }

            // Empty or "null" hides the image. Otherwise it is loaded, and a tap opens a zoom
            // dialog on the same URL.
            if (imageThumb.equals("") || imageThumb.toLowerCase().equals("null")) {
                img.setVisibility(View.GONE);
            } else {
                img.setVisibility(View.VISIBLE);
                SetImage.set(Blog_Details.this, imageThumb, img);

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageZoom_Dialog cdd = new ImageZoom_Dialog(Blog_Details.this, imageThumb);
                        // The transparent window background lets the dialog layout draw its own
                        // shape. Back closes the dialog, but a tap outside does not.
                        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cdd.setCanceledOnTouchOutside(false);
                        cdd.setCancelable(true);
                        cdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        cdd.show();
                    }
                });
            }


        // The video value is wrapped in an html body as raw markup, so it is loaded as HTML
        // content rather than opened as a page address.
        if (sVid.equals("") || sVid.toLowerCase().equals("null")) {
            webView.setVisibility(View.GONE);
        } else {
            Log.e("svid","-" + sVid);
            webView.setVisibility(View.VISIBLE);
            String sFrame = "<html><body>" + sVid + "</body></html>";
            // A null base URL makes the WebView treat the page as about:blank.
            webView.loadDataWithBaseURL(null, sFrame, "text/html", "UTF-8", null);
        }


    // The gallery request starts only after the header views are filled.
    callData();
}

    @Override
    public void onStart() {
        super.onStart();
        // Drawer wiring is redone each time the screen becomes visible.
        DrawerAction.Config(getWindow().getDecorView(), Blog_Details.this);

    }





    @Override
    public void onBackPressed() {
        // Back leaves only when DrawerAction.isBack returns true; otherwise the press is consumed.
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no adapter is set on
        // a destroyed screen and the progress dialog is dismissed.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }


    //===========================================================to call server==========================================================================
    public void callData() {
        // An AsyncTask instance can execute only once, so any earlier task is cancelled and a new
        // instance is created for each call.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);

    }



    /*******************************************************************--Normal Click--*******************************************************/
    public void click(int pos) {
        // The static title is set before navigating so the next screen can read it.
        Gallery_Album.sTitle = "Event Album";
        // Replaces TempData.map with the tapped item; a recreated screen puts the post back from
        // postMap.
        TempData.map=dataArray.get(pos);
        MyIntent.Goto(Blog_Details.this, Gallery_Image.class);
        // Zero animation ids turn off the transition into the next screen.
        overridePendingTransition(0, 0);
    }

    public void clickImage(int pos) {
        selectedMap =dataArray.get(pos);
        // The tapped item also replaces TempData.map, as click does, before the pager opens at
        // pos.
        TempData.map=dataArray.get(pos);

        ZoomDialog cdd = new ZoomDialog(Blog_Details.this, pos);
        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike the single-image zoom, this dialog also closes on a tap outside it.
        cdd.setCanceledOnTouchOutside(true);
        cdd.setCancelable(true);
        cdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        cdd.show();
    }

    /*****************************************************--ASYNC TASK--**********************************************/
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        /**
         * The raw response. It stays "" when there is no album or the request throws, and
         * onPostExecute then takes the album-adapter branch with an empty list.
         */
        String Result = "";
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Blog_Details.this);
            pd.setMessage("Please Wait...");
            // Not cancelable, so the user waits until onPostExecute or onCancelled dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // A fresh list makes sure a new fetch never shows items from the previous one.
            dataArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Log.e("Gallery ID--","-" + TempData.map.get(Blog_Activity.Key_blog_albume));
            try {
                // An album id of "" or "0" means no request is made and dataArray stays empty. A
                // missing key throws inside the try and ends the same way.
                if (!TempData.map.get(Blog_Activity.Key_blog_albume).equals("")&& !TempData.map.get(Blog_Activity.Key_blog_albume).equals("0")) {
                    Result = GetDataFromUrl.GetData(URLString.getGallery(TempData.map.get(Blog_Activity.Key_blog_albume)));
                    Log.e("Gallery Result","-" + Result);
                    // A response containing "Gallerylist" is parsed as images; anything else is
                    // parsed as albums. onPostExecute repeats this test to choose the adapter.
                    if (Result.contains("Gallerylist")) {
                        dataArray = MyJson.getData(Result, "Gallerylist");
                    } else {
                        dataArray = MyJson.getData(Result, "Albumlist");
                    }
                }

            } catch (Exception e) {
                // Any failure leaves dataArray as the empty list from onPreExecute unless parsing
                // had already finished.
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onCancelled() {
            try {
                // pd stays null when the task never started, for example an instance cancelled
                // before it was executed.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            StaggeredGridLayoutManager layoutManager;
            // Tablets get three columns and other devices two.
            if (ConverPIXtoDPI.isTablet(Blog_Details.this)) {
                layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            } else {
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            recycler_view.setLayoutManager(layoutManager);


            // For example, Result "" has no "Gallerylist", so an empty album grid is shown.
            if (Result.contains("Gallerylist")) {
                EventsGallery_Image_RecyclerViewAdapter adapter = new EventsGallery_Image_RecyclerViewAdapter(Blog_Details.this, dataArray,false);
                adapter.notifyDataSetChanged();
                recycler_view.setAdapter(adapter);
            } else {
                EventGallery_Album_RecyclerViewAdapter adapter = new EventGallery_Album_RecyclerViewAdapter(Blog_Details.this, dataArray,false);
                adapter.notifyDataSetChanged();
                recycler_view.setAdapter(adapter);
            }
        }
    }

    /******************************--ZoomDialog Dialog--******************************/
    public class ZoomDialog extends Dialog {
        public Context c;
        ViewPager viewPagerBanner;
        ImageView imgNextIcon, imgPreIcon;
        /**
         * Page to open on; the arrow taps then update it.
         */
        int poss = 0;

        public ZoomDialog(Activity _c, int _poss) {
            super(_c, R.style.MYDIALOG);
            c = _c;
            poss = _poss;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.gallery_image_dialog);
            viewPagerBanner = (ViewPager) findViewById(R.id.viewPagerBanner);
            imgPreIcon = (ImageView) findViewById(R.id.imgPreIcon);
            imgNextIcon = (ImageView) findViewById(R.id.imgNextIcon);


            // ViewPager raises any limit below 1 to 1, so one page on each side is still kept.
            viewPagerBanner.setOffscreenPageLimit(0);

            // A single item needs no arrows or listener. With 5 items and poss 4, only the next
            // arrow is hidden; with poss 0, only the previous arrow is hidden.
            if (dataArray.size() == 1) {
                imgNextIcon.setVisibility(View.GONE);
                imgPreIcon.setVisibility(View.GONE);
            } else {

                if (poss == 0) {
                    imgPreIcon.setVisibility(View.GONE);
                } else if (poss == dataArray.size() - 1) {
                    imgNextIcon.setVisibility(View.GONE);
                }

                viewPagerBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Not ussed
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the arrows right after swipes: page 0 hides previous, the last
                        // index hides next, and every other page shows both.
                        if (position == 0) {
                            imgPreIcon.setVisibility(View.GONE);
                            imgNextIcon.setVisibility(View.VISIBLE);
                        } else {
                            imgPreIcon.setVisibility(View.VISIBLE);
                            if (position == dataArray.size() - 1) {
                                imgNextIcon.setVisibility(View.GONE);
                            } else {
                                imgNextIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }


                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Not using
                    }
                });

            }


            Gallery_image_zoom_Adapter adapter = new Gallery_image_zoom_Adapter(Blog_Details.this, dataArray);
            adapter.notifyDataSetChanged();
            viewPagerBanner.setAdapter(adapter);
            // The adapter is set first so the start page exists when it is selected.
            viewPagerBanner.setCurrentItem(poss, true);


            imgPreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index check stops the arrow from stepping before the first page.
                    if (viewPagerBanner.getCurrentItem() != 0) {
                        poss = viewPagerBanner.getCurrentItem() - 1;
                        viewPagerBanner.setCurrentItem(poss, true);
                    }
                }
            });

            imgNextIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index check stops the arrow from stepping past the last page.
                    if (viewPagerBanner.getCurrentItem() != dataArray.size() - 1) {
                        poss = viewPagerBanner.getCurrentItem() + 1;
                        viewPagerBanner.setCurrentItem(poss, true);
                    }
                }
            });

        }

    }

}
