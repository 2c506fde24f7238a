/*
 * Plays one video in a WebView: the URL comes from TempData.map under the Divine_Katha code-path
 * key, JavaScript is enabled, and link navigation stays inside the same WebView. MyWebClient
 * handles full-screen playback that the page requests: it lays the page's custom view over the
 * window, hides system UI and forces landscape. When the page leaves full screen, it restores the
 * saved visibility and orientation.
 */
package org.renberix;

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

import org.utils.GetResources;

public class YoutubeView extends AppCompatActivity {
    WebView webView;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_view);
        BottomMenu.ActivityArray.add(this);

        webView = findViewById(R.id.webView);

        setVideo();
    }

    public void setVideo() {


        webView.getSettings().setJavaScriptEnabled(true);


        // Reads whatever was last put into the shared TempData.map, so the caller must fill it
        // before starting this activity.
        String sURL = TempData.map.get(Divine_Katha.Key_vid_codepath);
        Log.e("sURL", "-" + sURL);


        WebSettings settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode makes the page fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new Browser());
        webView.setWebChromeClient(new MyWebClient());
        webView.loadUrl(sURL);
    }


    class Browser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Loading the URL here and returning true keeps each navigation inside this WebView
            // instead of handing it to another app.
            webView.loadUrl(url);
            return true;
        }
    }

    // Shows the video full screen in landscape and restores the window afterwards
    public class MyWebClient extends WebChromeClient {
        protected FrameLayout mFullscreenContainer;
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        /**
         * The WebView shows this image in place of a video before playback starts.
         */
        public Bitmap getDefaultVideoPoster() {
            return BitmapFactory.decodeResource(YoutubeView.this.getApplicationContext().getResources(), R.drawable.video_poster);
        }

        /**
         * Undoes onShowCustomView: removes the view, restores the saved UI flags and orientation,
         * then tells the WebView the custom view is gone through the callback saved there.
         */
        public void onHideCustomView() {
            ((FrameLayout) YoutubeView.this.getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            YoutubeView.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            YoutubeView.this.setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // A second show request while one is already active hides the current view instead of
            // showing the new one.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;

            this.mCustomView.setBackgroundColor(GetResources.getColor(YoutubeView.this.getApplicationContext(), R.color.clr_Black));

            // Saved before anything changes so onHideCustomView can restore them.
            this.mOriginalSystemUiVisibility = YoutubeView.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = YoutubeView.this.getRequestedOrientation();
            this.mCustomViewCallback = customViewCallback;
            ((FrameLayout) YoutubeView.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Fixed system UI flag value for full screen; onHideCustomView replaces it with the
            // saved value.
            YoutubeView.this.getWindow().getDecorView().setSystemUiVisibility(3846);
            // Landscape that follows the sensor, so either landscape direction is allowed.
            YoutubeView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
