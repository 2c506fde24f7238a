/*
 * Loads an image URL into an ImageView through Picasso. It prefers a local copy of the file under
 * the app's image folder and falls back to a drawable resource when the URL is empty or not a jpg,
 * jpeg or png. Each URL method passes a local hit to a File overload with the same styling: round
 * (RoundedTransformation radius 100), curved (radius 10) or plain.
 */
package org.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class SetImage {

    public static void setRoundImage(Context mContext, String ImageUrl, ImageView img_main, int defultDrawableId) {

        // Removing the content host prefix leaves a relative path. That path is looked up first
        // under the local image folder and, failing that, back on the host.
        String ImagePath = ImageUrl.replaceAll("https://content.example", "");
        // The extension test is a case-insensitive substring match anywhere in the path, so
        // "a.JPG" passes, while a path with no image extension falls back to the drawable.
        if (ImagePath.equals("") || ImagePath.equals("null")||!(ImagePath.toLowerCase().contains(".jpg")||ImagePath.toLowerCase().contains(".jpeg")||ImagePath.toLowerCase().contains(".png")))
        {
            Picasso.get().load(defultDrawableId).transform(new RoundedTransformation(100, 0)).centerCrop().fit().into(img_main);
        }
        else
        {
            File ImageFile = new File(URLString.getImageHidePath(mContext) + ImagePath);
            if (ImageFile.exists()) {
                setRoundImage(mContext, ImageFile, img_main);
            }
            else {
                // Spaces are escaped as %20 so Picasso receives a valid URL; the local file lookup
                // above uses the unescaped path.
                String imgpath=("https://content.example" + ImagePath).replaceAll(" ","%20");
                Picasso.get().load(imgpath).transform(new RoundedTransformation(100, 0)).centerCrop().fit().into(img_main);
            }
        }

    }

    public static void setCurvImage(Context mContext, String ImageUrl, ImageView img_main, int defultDrawableId) {

        // Same path resolution as setRoundImage, using the radius-10 transformation.
        String ImagePath = ImageUrl.replaceAll("https://content.example", "");
        if (ImagePath.equals("") || ImagePath.equals("null")||!(ImagePath.toLowerCase().contains(".jpg")||ImagePath.toLowerCase().contains(".jpeg")||ImagePath.toLowerCase().contains(".png")))
        {
            Picasso.get().load(defultDrawableId).transform(new RoundedTransformation(10, 0)).centerCrop().fit().into(img_main);
        }
        else
        {
            File ImageFile = new File(URLString.getImageHidePath(mContext) + ImagePath);
            if (ImageFile.exists()) {
                setCurvImage(mContext, ImageFile, img_main);
            }
            else {
                String imgpath=("https://content.example" + ImagePath).replaceAll(" ","%20");
                Picasso.get().load(imgpath).transform(new RoundedTransformation(10, 0)).centerCrop().fit().into(img_main);
            }
        }

    }

    public static void setImage(Context mContext, String ImageUrl, ImageView img_main, int defultDrawableId) {

        // Same path resolution as setRoundImage, but loads without resizing or any transformation.
        String ImagePath = ImageUrl.replaceAll("https://content.example", "");
        if (ImagePath.equals("") || ImagePath.equals("null")||!(ImagePath.toLowerCase().contains(".jpg")||ImagePath.toLowerCase().contains(".jpeg")||ImagePath.toLowerCase().contains(".png")))
        {
            Picasso.get().load(defultDrawableId).into(img_main);
        }
        else
        {
            File ImageFile = new File(URLString.getImageHidePath(mContext) + ImagePath);
            if (ImageFile.exists()) {
                setImage(mContext, ImageFile, img_main);
            }
            else {
                String imgpath=("https://content.example" + ImagePath).replaceAll(" ","%20");
                Picasso.get().load(imgpath).into(img_main);
            }
        }

    }

    public static void setRoundImage(Context mContext, File ImageFile,ImageView img_main) {
        Picasso.get().load(ImageFile).transform(new RoundedTransformation(100, 0)).centerCrop().fit().into(img_main);
    }

    public static void setCurvImage(Context mContext, File ImageFile,ImageView img_main) {
        Picasso.get().load(ImageFile).transform(new RoundedTransformation(10, 0)).centerCrop().fit().into(img_main);
    }

    public static void setImage(Context mContext, File ImageFile,ImageView img_main) {
        Picasso.get().load(ImageFile).into(img_main);
    }
}
