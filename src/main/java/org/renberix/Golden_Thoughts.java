/*
 * Runs an auto-advancing slideshow of quotes with a page indicator and a play/pause button. The
 * quote list is kept as JSON in MySession under "GoldenQuotes". DataAsync first shows whatever is
 * cached, then fetches fresh JSON, caches it when the reply contains "success", and downloads
 * every quote image for storage. The first display waits for the network, behind a progress
 * dialog, only when nothing was cached. rBanner advances the pager every BannerSecond milliseconds
 * while isPlay is set, and onDestroy removes it along with cancelling the task.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.DownloadImage;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.MyViewPagerSize;
import org.utils.StoreImageFromBitmap1;
import org.utils.URLString;

public class Golden_Thoughts extends AppCompatActivity {

    public static String Key_quotes = "quotes", Key_images = "images", Key_author = "author", Key_author_details = "author_details";
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    MyViewPagerSize viewPager;
    ImageView imgPlay;
    DataAsync dataAsync;
    /**
     * Toggled by imgPlay, which shows the pause icon while playing and the play icon while paused.
     */
    boolean isPlay = true;


    PageIndicatorView pageIndicatorView;

    /**
     * Delay between slides in milliseconds, as postDelayed takes it.
     */
    int BannerSecond = 5000;
    Handler handlerBanner = new Handler();

    Runnable rBanner = new Runnable() {
        @Override
        public void run() {

            // Reposts itself first, so the loop keeps running while paused, until onDestroy removes
            // it. isPlay only skips the page change.
            handlerBanner.postDelayed(rBanner, BannerSecond);

            runOnUiThread(new Runnable() {
                public void run() {

                    if (isPlay) {
                        int curViewon = viewPager.getCurrentItem();
                        // Wraps from the last page back to the first. With 4 quotes, page 3 goes
                        // to 0, and any other page moves one forward.
                        if (curViewon == ((dataArray.size()) - 1)) {
                            viewPager.setCurrentItem(0);
                        } else {
                            curViewon++;
                            viewPager.setCurrentItem(curViewon);
                        }
                    }

                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.golden_thoughts);

        BottomMenu.ActivityArray.add(Golden_Thoughts.this);

        ((TextView) findViewById(R.id.txtTitle)).setText("Golden Thoughts");

        viewPager = (MyViewPagerSize) findViewById(R.id.viewPager);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);

        pageIndicatorView.setVisibility(View.GONE);
        pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);

        // Created up front so callData and onDestroy have a task to check before any load has run.
        dataAsync = new DataAsync();

        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPlay) {
                    isPlay = false;
                    imgPlay.setImageResource(R.drawable.play_trans);
                } else {
                    isPlay = true;
                    imgPlay.setImageResource(R.drawable.pause_trans);
                }

            }
        });

        isPlay = true;
        imgPlay.setImageResource(R.drawable.pause_trans);

        callData();


    }

    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(Golden_Thoughts.this);
        BottomMenu.Config(Golden_Thoughts.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        // The slideshow reposts itself, so it is stopped with the screen.
        handlerBanner.removeCallbacks(rBanner);
    }

    public void callData() {

        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();

        MyAsync.callAsync(dataAsync);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Builds the pager from the cached JSON, if there is any, before the network call, so
            // cached quotes appear without waiting for the network.
            setData();

            // The progress dialog appears only when the cache gave no quotes. Otherwise pd stays
            // null, which onCancelled checks for.
            if (dataArray.size() == 0) {
                pd = new ProgressDialog(Golden_Thoughts.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                String jsonStr = GetDataFromUrl.GetData(URLString.getGoldenQuotes());

                // A reply without "success" in any letter case is not stored, so the previous
                // cached copy stays in use.
                if (jsonStr.toLowerCase().contains("success"))
                    MySession.set(getApplicationContext(), "GoldenQuotes", jsonStr);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Reads back from the cache rather than from the reply, so when the fetch failed
                // the images of the older cached list are still downloaded.
                ArrayList<HashMap<String, String>> mainArray = MyJson.getData(MySession.get(getApplicationContext(), "GoldenQuotes"), "quoteslist");

                for (int i = 0; i < mainArray.size(); i++) {

                    String url = URLString.replaceURL(mainArray.get(i).get(Key_images));

                    Bitmap bitmap = DownloadImage.DownloagImg(getApplicationContext(), url);

                    // Images that fail to download are skipped; the rest are passed to storeImage
                    // together with their URL.
                    if (bitmap != null) {

                        StoreImageFromBitmap1.storeImage(getApplicationContext(), bitmap, url);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs only if the cache was empty before the fetch. When cached quotes were already
            // shown, the new JSON is only saved and the pager is not rebuilt in this run.
            if (dataArray.size() == 0) {
                try {

                    // pd is set here, because an empty dataArray at this point means it was also
                    // empty when onPreExecute created the dialog.
                    if (pd.isShowing())
                        pd.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                setData();

            }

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
     * Does nothing once dataArray holds items, so the adapter, the indicator and the slideshow are
     * set up by the first call that finds quotes.
     */
    public void setData() {

        if (dataArray.size() == 0) {

            dataArray = MyJson.getData(MySession.get(getApplicationContext(), "GoldenQuotes"), "quoteslist");

            Golden_Thoughts_Adapter homepage_adapter = new Golden_Thoughts_Adapter(Golden_Thoughts.this, dataArray);
            homepage_adapter.notifyDataSetChanged();

            viewPager.setAdapter(homepage_adapter);

            pageIndicatorView.setVisibility(View.VISIBLE);
            pageIndicatorView.setCount(dataArray.size());
            pageIndicatorView.setSelection(0);

            if (dataArray.size() > 0) {
                // Started only when there is at least one quote to advance through.
                handlerBanner.postDelayed(rBanner, BannerSecond);
            }
        }

    }
}
