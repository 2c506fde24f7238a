package org.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a downloaded bitmap into the image cache folder under its relative path.
 */
public class StoreImageFromBitmap1 {

    /**
     * Creates the missing folders. A .png path is written as PNG, anything else as JPEG.
     */
    public static void storeImage(Context mContext, Bitmap bitmap, String imagePath) {
        File file = new File(URLString.getImageHidePath(mContext) + imagePath);
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            if (imagePath.toLowerCase().endsWith(".png"))
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            else
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like storeImage, but a bitmap wider than the screen is first scaled down to the screen width,
     * keeping its shape, so the cached magazine pages stay small.
     */
    public static void storeImageScale(Context mContext, Bitmap bitmap, String imagePath) {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (width > 0 && bitmap.getWidth() > width) {
            int height = bitmap.getHeight() * width / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        storeImage(mContext, bitmap, imagePath);
    }
}
