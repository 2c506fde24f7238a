/*
 * Shows a swipeable, auto-advancing banner of places built from a cached JSON list, and refreshes
 * that cache from the network in the background. onCreate wires the views and calls callData,
 * which starts a DataAsync. Its onPreExecute first renders whatever is already cached through
 * setData, and shows a blocking progress dialog only when nothing was rendered. doInBackground
 * fetches the list, caches it in MySession when the reply contains "success", then downloads and
 * stores each listed image. The banner Runnable, the play/pause button and setData all share
 * isPlay and dataArray.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

public class Prasadi_Place extends AppCompatActivity {
    /**
     * Rows parsed from the cached JSON; its size also serves as the "already rendered" flag that
     * setData, onPreExecute and onPostExecute check.
     */
    ArrayList<HashMap<String,String>> dataArray=new ArrayList<>();
    DataAsync dataAsync;

    public static String Key_images="images"; public static String Key_placeDetails="placeDetails"; public static String Key_placeName="placeName";

    MyViewPagerSize viewPager; PageIndicatorView pageIndicatorView;
    ImageView imgPlay;
    boolean isPlay=true;
    /**
     * Delay between banner steps in milliseconds, also used as the first delay after setData
     * starts the loop.
     */
    int BannerSecond=5000;
    Handler handlerBanner=new Handler();
    // Advances the banner pager every BannerSecond ms while playing, wrapping to the first page
    Runnable rBanner =new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before paging, so the loop keeps ticking while paused and stops
            // only when onDestroy removes the callback; pausing only skips the page change.
            handlerBanner.postDelayed(rBanner, BannerSecond);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isPlay==true) {
                        int position = viewPager.getCurrentItem();
                        // Example: with 3 pages, index 2 wraps to 0; otherwise 0 goes to 1 and 1
                        // goes to 2.
                        if (position == dataArray.size() - 1) {
                            viewPager.setCurrentItem(0);
                        } else {
                            position = position + 1;
                            viewPager.setCurrentItem(position);
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prasadi_place);
        BottomMenu.ActivityArray.add(this);

        TextView txtTitle=findViewById(R.id.txtTitle);
        txtTitle.setText("Prasadi Place");

        viewPager = findViewById(R.id.viewPager);
        pageIndicatorView =findViewById(R.id.pageIndicatorView);
        imgPlay =findViewById(R.id.imgPlay);

        pageIndicatorView.setVisibility(View.GONE);
        pageIndicatorView.setAnimationType(AnimationType.DROP);

        dataAsync=new DataAsync();

        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap performs: the play image while paused,
                // the pause image while playing.
                if(isPlay==true){
                    isPlay=false;
                    imgPlay.setImageResource(R.drawable.play_trans);
                }else{
                    isPlay=true;
                    imgPlay.setImageResource(R.drawable.pause_trans);
                }
            }
        });

        // Every new screen starts in the playing state, matching the self-started banner loop.
        isPlay=true;
        imgPlay.setImageResource(R.drawable.pause_trans);

        callData();
    }

    @Override
    public void onStart(){
        super.onStart();
        BackAction.Config(Prasadi_Place.this);
        BottomMenu.Config(Prasadi_Place.this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removing rBanner after the cancel stops the self-rescheduling loop, so it no longer
        // drives viewPager once the activity is gone.
        if(!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        handlerBanner.removeCallbacks(rBanner);
    }

    public void callData(){
        // An AsyncTask instance can run only once, so any earlier task is cancelled and a fresh
        // one is created for each call.
        if(!dataAsync.isCancelled()){
            dataAsync.cancel(true);
        }
        dataAsync=new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    @Override
    public void onBackPressed() {
        // DrawerAction.isBack decides whether back may leave this screen; when it returns false
        // the press is consumed.
        boolean backPress = DrawerAction.isBack();
        if(backPress){
            super.onBackPressed();
        }
    }

    public void setData(){
        // Builds the pager at most once per activity instance. If the cache parses to zero rows,
        // the indicator shows count 0, the banner is not started, and a later call tries again.
        if(dataArray.size()==0) {
            String PrasadiPlace_Dta=MySession.get(getApplicationContext(),"PrasadiPlace");
            dataArray=MyJson.getData(PrasadiPlace_Dta,"prasadiplacelist");
            Prasadi_Place_Adapter adapter=new Prasadi_Place_Adapter(Prasadi_Place.this,dataArray);
            adapter.notifyDataSetChanged();
            viewPager.setAdapter(adapter);

            pageIndicatorView.setVisibility(View.VISIBLE);
            pageIndicatorView.setCount(dataArray.size());
            pageIndicatorView.setSelection(0);
            if(dataArray.size()>0){
                handlerBanner.postDelayed(rBanner, BannerSecond);
            }
        }
    }

    private class DataAsync extends AsyncTask<Void,Void,Void> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Renders the cached list before any network work, so previously fetched places appear
            // at once.
            setData();
            if(dataArray.size()==0) {
                pd = new ProgressDialog(Prasadi_Place.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try{
                String PrasadiPlace_UR= URLString.getPrasadiPlace();
                String PrasadiPlace_Dta = GetDataFromUrl.GetData(PrasadiPlace_UR);
                Log.e("PrasadiPlace Result","-"+PrasadiPlace_Dta);
                // Only a reply containing "success" in any letter case overwrites the cache; a
                // failed or erroring fetch leaves the old cache in place.
                if(PrasadiPlace_Dta.toLowerCase().toString().contains("success")){
                    MySession.set(getApplicationContext(),"PrasadiPlace",PrasadiPlace_Dta);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Download and cache every place image
            try{
                // Reads back from the session rather than from the fetched string, so images are
                // downloaded for the cached list even when the fetch above failed.
                String PrasadiPlace_Dta = MySession.get(getApplicationContext(),"PrasadiPlace");
                ArrayList<HashMap<String, String>> dtatmp = MyJson.getData(PrasadiPlace_Dta,"prasadiplacelist");
                for(int i=0;i<dtatmp.size();i++) {
                    String imgurl = URLString.replaceURL(dtatmp.get(i).get(Key_images));
                    Bitmap bitmap = DownloadImage.DownloagImg(getApplicationContext(), imgurl);
                    // A failed download gives a null bitmap, which is skipped so the remaining
                    // images are still stored.
                    if(bitmap!=null) {
                        StoreImageFromBitmap1.storeImage(getApplicationContext(), bitmap, imgurl);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // The dialog exists only when onPreExecute found nothing cached, so only that case
            // dismisses it and renders the freshly cached data.
            if(dataArray.size()==0) {
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setData();
            }
        }
    }
}
