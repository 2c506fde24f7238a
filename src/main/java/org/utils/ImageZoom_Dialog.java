package org.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import com.squareup.picasso.Picasso;

import java.io.File;

import org.renberix.R;

public class ImageZoom_Dialog extends Dialog {
    public Context c;
    String mUrl = "";
    TouchImageView img_fullscreen;

    public ImageZoom_Dialog(Context context, String url) {
        super(context);
        this.mUrl = url;
        this.c = context;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fullscreenimage_dialog);
        // MATCH_PARENT for both sides makes the dialog fill the screen. The window is sized only
        // after the content view is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        img_fullscreen = (TouchImageView) findViewById(R.id.img_fullscreen);
        Log.e("ZoomImage", "=" + this.mUrl);
        // Prefer the locally cached copy of the image, fall back to loading the URL
        File file = new File(URLString.getImageHidePath(this.c) + URLString.replaceURL(this.mUrl));
        if (file.exists()) {
            Log.e("ZoomImage exists", "=" + this.mUrl);
            Picasso.get().load(file).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(img_fullscreen);
            return;
        }
        Log.e("ZoomImagennot exists", "=" + this.mUrl);
        // Spaces are escaped only for the network load. The cached file path above is built from
        // the unescaped URL.
        mUrl = mUrl.replaceAll(" ", "%20");
        Picasso.get().load(mUrl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(this.img_fullscreen);
    }
}
