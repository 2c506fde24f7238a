package org.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking image downloads that return the bitmap, or null when it cannot be had.
 */
public class DownloadImage {

    /**
     * Takes the path that URLString.replaceURL leaves and puts the image host back in front of it,
     * as SetImage does; a full URL is used as given.
     */
    public static Bitmap DownloagImg(Context mContext, String imagePath) {
        String url = imagePath;
        if (!url.toLowerCase().startsWith("http"))
            url = "https://content.example" + imagePath;
        return download(url);
    }

    /**
     * Downloads a full URL and stretches the picture to 300 x 400 pixels, so every magazine cover
     * in the cover flow has the same size.
     */
    public static Bitmap DownloagImgWithSterch(String url) {
        Bitmap bitmap = download(url);
        if (bitmap == null)
            return null;
        return Bitmap.createScaledBitmap(bitmap, 300, 400, true);
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
