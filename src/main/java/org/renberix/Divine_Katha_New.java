/*
 * Shows a list of videos fetched for one page name and plays the selected one in an embedded
 * WebView. onCreate maps the KEY extra to a title, a page name and a starting entry in the shared
 * TempData.map, then callData runs DataAsync, which fetches and parses the list off the main
 * thread. Its onPostExecute plays TempData.map through setVideo and binds the rows to a staggered
 * grid. click(position) swaps TempData.map for another row and reloads the player. MyWebClient
 * lays the player's full-screen view over the window and restores the saved UI flags and
 * orientation when it is hidden.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.ConverPIXtoDPI;
import org.utils.GetDataFromUrl;
import org.utils.GetResources;
import org.utils.MyAsync;
import org.utils.URLString;

public class Divine_Katha_New extends AppCompatActivity {

    RecyclerView recycler_view;
    /**
     * One map per video row. onPreExecute replaces it with an empty list and doInBackground with
     * the parsed result, and click reads it by position.
     */
    ArrayList<HashMap<String,String>> dataArray = new ArrayList<>();

    /**
     * Map keys exposed to other classes; setVideo looks up the code path with
     * Divine_Katha.Key_vid_codepath instead.
     */
    public static String Key_vid_title = "vid_title";
    public static String Key_vid_date = "vid_date";
    public static String Key_vid_thumb = "vid_thumb";
    public static String Key_vdtype = "vdtype";
    public static String Key_vid_codepath = "vid_codepath";
    public static String Key_vid_id = "vid_id";

    WebView webView;
    DataAsync dataAsync;

    /**
     * Defaults kept when there are no extras or the KEY matches no branch; pagename is what
     * URLString.getVideo turns into the fetch URL in doInBackground.
     */
    String sTitle = "Divine Katha";
    String pagename = "Divine Katha";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.divine_katha_new);
        // Registers this activity in the shared BottomMenu.ActivityArray list.
        BottomMenu.ActivityArray.add(this);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Divine Katha");

        // Created before any fetch so that onDestroy and callData can always call isCancelled on
        // it.
        dataAsync = new DataAsync();
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        webView = (WebView) findViewById(R.id.webView);

        Bundle bundle = getIntent().getExtras();
        // Reset before the key switch, so a missing or unmatched key leaves it empty and
        // doInBackground later fills it with the first fetched row.
        TempData.map = new HashMap<String, String>();

        if (bundle != null) {
            // Appending an empty string turns a missing KEY into the text "null", which matches no
            // branch, so the defaults stay.
            String lKey = bundle.getString("KEY") + "";
            // Keys 11 and 1 are handled alike; keys 11 to 16 all start from
            // TempData.mapVideoGallery and differ only in title and page name.
            if (lKey.equals("11") || lKey.equals("1")) {
                TempData.map = TempData.mapVideoGallery;
                sTitle = "Shardhar Video";
                pagename = "videogallery";
            } else if (lKey.equals("12")) {
                TempData.map = TempData.mapVideoGallery;
                sTitle = "Bhavnagar Video";
                pagename = "bhavnagarvg";
            }  else if (lKey.equals("13")) {
                TempData.map = TempData.mapVideoGallery;
                sTitle = "Mahuva Video";
                pagename = "mahuvavg";
            }  else if (lKey.equals("14")) {
                TempData.map = TempData.mapVideoGallery;
                sTitle = "Jagannathpuri Video";
                pagename = "jagannathpurivg";
            }  else if (lKey.equals("15")) {
                TempData.map = TempData.mapVideoGallery;
                sTitle = "Dombivali Video";
                pagename = "dombivalivg";
            }  else if (lKey.equals("16")) {
                TempData.map = TempData.mapVideoGallery;
                sTitle = "Surat Video";
                pagename = "suratvg";
            }
            else if (lKey.equals("2")) {
                TempData.map = TempData.mapMotivationSpeech;
                sTitle = "Motivational Speech";
                pagename = "motivationalspeech";
            } else if (lKey.equals("3")) {
                TempData.map = TempData.mapAudioBook;
                sTitle = "Audio Book";
                pagename = "audiobook";
            }

        }
        txtTitle.setText(sTitle);
        // Runs after sTitle and pagename are set, because doInBackground reads pagename.
        callData();
    }

    @Override
    public void onStart() {
        super.onStart();

        View rootView = getWindow().getDecorView();
        // Runs on every start, so the drawer is configured again whenever the activity comes back
        // to the foreground.
        DrawerAction.Config(rootView,Divine_Katha_New.this);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when DrawerAction.isBack returns true; otherwise the press does
        // nothing here.
        boolean mflag = DrawerAction.isBack();
        if(mflag){
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling means onPostExecute is not called, so it cannot touch views of the destroyed
        // activity; onCancelled only closes the progress dialog.
        if (!dataAsync.isCancelled()) {dataAsync.cancel(true);}
    }

    /**
     * One fetch cycle. onPreExecute shows a blocking dialog and clears the rows, doInBackground
     * fetches and parses them, onPostExecute plays and binds them, and onCancelled only closes the
     * dialog.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Divine_Katha_New.this);
            pd.setMessage("Please Wait...");
            // Neither back nor outside taps close the dialog, so only onPostExecute or onCancelled
            // dismiss it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            dataArray = new ArrayList<HashMap<String, String>>();
        }
        //-------------------------------------------------------
        @Override
        protected Void doInBackground(Void... unused) {
            try {
                String sURL = URLString.getVideo(pagename);
                String sResult = GetDataFromUrl.GetData(sURL);
                Log.e("Videolist","-" + sResult);

                dataArray = MyJson.getData(sResult, "Videolist");
                // The first fetched row becomes the video to play only when onCreate left the map
                // empty, so a preset gallery entry keeps priority. An exception before the parse
                // leaves dataArray as the empty list from onPreExecute.
                boolean isEmpty = (TempData.map == null || TempData.map.size() == 0);
                if(isEmpty){
                    if(dataArray.size() > 0){
                        TempData.map = dataArray.get(0);
                    }
                }

            } catch (Exception e) {e.printStackTrace();}
            return null;
        }
        //-------------------------------------------------------

        ProgressDialog pd;
        @Override
        protected void onPostExecute(Void result) {
            try {
                if(pd != null && pd.isShowing()){pd.dismiss();}
            } catch (Exception e) {e.printStackTrace();}
            // setVideo reads the vid_codepath entry of TempData.map, so it must run after
            // doInBackground had the chance to fill the map.
            setVideo();

            // Three columns on tablets and two otherwise; the layout manager and adapter are
            // rebuilt on every fetch.
            boolean isTablet = ConverPIXtoDPI.isTablet(Divine_Katha_New.this);
            StaggeredGridLayoutManager staggeredGridLayoutManager;
            if(isTablet){
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
            }else{
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
            }
            recycler_view.setLayoutManager(staggeredGridLayoutManager);

            Video_RecyclerViewAdapter recyclerViewAdapter=new Video_RecyclerViewAdapter(Divine_Katha_New.this, dataArray);
            recyclerViewAdapter.notifyDataSetChanged();
            recycler_view.setAdapter(recyclerViewAdapter);
        }

        @Override
        protected void onCancelled() {
            try {
                if(pd != null && pd.isShowing()){pd.dismiss();}
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    /** Calling Asyn Class For Get Data start ========================================= **/
    public void callData(){
        // cancel previous task
        if (!dataAsync.isCancelled()) {dataAsync.cancel(true);}
        // An AsyncTask instance can run only once, so each fetch needs a new one. The previous
        // task is cancelled first so that its onPostExecute does not run.
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }
    /** Calling Asyn Class For Get Data end   ========================================= **/

    public void click(int position) {
        // position indexes the current dataArray; a value out of range throws
        // IndexOutOfBoundsException.
        TempData.map = dataArray.get(position);
        setVideo();
    }

    /**
     * Loads the code path of TempData.map into the WebView, enabling JavaScript and the
     * wide-viewport settings before loadUrl.
     */
    public void setVideo() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);

        String sURL = TempData.map.get(Divine_Katha.Key_vid_codepath);
        Log.e("sURL", "-" +sURL);
        // A failed fetch or an empty list leaves no code path, and then nothing is loaded.
        if (sURL == null) {return;}
        // The contains check keeps repeated calls from adding the parameter twice; a path ending
        // in ?a=1 becomes ?a=1&rel=0.
        boolean isRelax = sURL.contains("&rel=0");
        if(!isRelax){sURL = sURL + "&rel=0";}

        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Both clients are set again on each call, replacing the ones from the previous call.
        webView.setWebViewClient(new Browser());
        webView.setWebChromeClient(new MyWebClient());
        webView.loadUrl(sURL);
    }
    /**
     * Keeps every navigation inside this WebView by loading the URL itself and returning true.
     */
    class Browser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Handles full-screen requests from the player. The custom view is laid over the whole decor
     * view, and the earlier UI flags and orientation are saved so that onHideCustomView can put
     * them back.
     */
    public class MyWebClient extends WebChromeClient {
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private View mCustomView;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        /**
         * Poster the WebView shows before a video starts; it is decoded from the video_poster
         * drawable on each call.
         */
        public Bitmap getDefaultVideoPoster(){
            if (Divine_Katha_New.this == null) {
                return null;
            }
            return BitmapFactory.decodeResource(Divine_Katha_New.this.getApplicationContext().getResources(), R.drawable.video_poster);
        }

        /**
         * Undoes onShowCustomView by removing the view, restoring the saved flags and orientation,
         * and then notifying the WebView through the callback. It needs a prior onShowCustomView,
         * which sets that callback.
         */
        public void onHideCustomView(){
            ((FrameLayout)Divine_Katha_New.this.getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            Divine_Katha_New.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            Divine_Katha_New.this.setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            // A second show request while a view is already up hides the current one instead of
            // replacing it.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            paramView.setBackgroundColor(GetResources.getColor(Divine_Katha_New.this.getApplicationContext(), R.color.clr_Black));
            // Captured before anything below changes them, so the hide path restores the exact
            // earlier state.
            this.mOriginalSystemUiVisibility = Divine_Katha_New.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = Divine_Katha_New.this.getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout)Divine_Katha_New.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Replaces the system UI flags and forces sensor landscape; onHideCustomView undoes
            // both from the saved values.
            Divine_Katha_New.this.getWindow().getDecorView().setSystemUiVisibility(3846);
            Divine_Katha_New.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
