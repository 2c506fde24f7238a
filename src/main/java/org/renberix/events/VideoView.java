/*
 * Plays a video in a WebView: the "VID" extra is read, a bare id becomes a YouTube watch URL, and
 * the page loads with JavaScript on. Browser keeps every link inside the WebView. MyWebClient
 * handles the page's fullscreen request by laying the video view over the window, going to
 * landscape, and undoing this on exit.
 */
package org.renberix.events;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.renberix.BottomMenu;
import org.renberix.R;
import org.utils.GetResources;

public class VideoView extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);

        BottomMenu.ActivityArray.add(this);

        webView = (WebView) findViewById(R.id.webView);

        String sURL = "";
        try {
            // Appending to "" turns a missing extra into the text "null", which the next check
            // clears.
            sURL = "" +  getIntent().getStringExtra("VID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing id ends up as an empty string, so setVideo then loads the watch URL with no
        // id.
        if (sURL.toLowerCase().equals("null"))
            sURL = "";

        setVideo(sURL);
    }

    /**
     * For example "abc123" loads the watch URL ending in v=abc123, while any URL already
     * containing "youtube.com" loads unchanged.
     */
    public void setVideo(String sURL) {

        WebView video_view = webView;
        video_view.getSettings().setJavaScriptEnabled(true);

        // A bare video id is turned into a full YouTube watch URL
        if (!sURL.toLowerCase().contains("youtube.com"))
            sURL = "https://www.youtube.com/watch?v=" + sURL;

        Log.e("sURL","-"+sURL);

        WebSettings webSettings = video_view.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        video_view.setWebViewClient(new Browser());
        video_view.setWebChromeClient(new MyWebClient());
        video_view.loadUrl(sURL);
    }

    public class MyWebClient extends WebChromeClient {

        /**
         * State kept between onShowCustomView and onHideCustomView so fullscreen can be undone.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        /**
         * Bitmap drawn in the video's place before playback starts.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
        }

        /**
         * Removes the fullscreen view, restores the saved UI flags, turns back to sensor portrait,
         * then tells the page fullscreen has ended.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            VideoView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
            // A second request while a view is already shown closes the current fullscreen instead
            // of stacking another view.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            } else {
                this.mCustomView = view;
                view.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Black));
                // The current UI flags and orientation are saved before they are changed below.
                this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                this.mOriginalOrientation = VideoView.this.getRequestedOrientation();
                this.mCustomViewCallback = customViewCallback;
                ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Fullscreen immersive flags, forced to landscape
                getWindow().getDecorView().setSystemUiVisibility(3846);
                VideoView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    /**
     * Loading each link in the same WebView and returning true keeps navigation inside this
     * activity rather than passing it to another app.
     */
    class Browser extends WebViewClient {
        Browser() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
