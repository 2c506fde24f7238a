/*
 * Loads an image into a view with Picasso, preferring a copy already saved on the device. Each
 * method maps the URL to a file under URLString.getImageHidePath through URLString.replaceURL. If
 * that file exists it is loaded from disk; otherwise the URL is fetched after spaces are encoded
 * as %20. The methods differ only in the target type and Picasso options: a rounded transform, no
 * memory caching, or a placeholder and error image.
 */
package org.renberix;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.utils.RoundedTransformation;
import org.utils.TouchImageView;
import org.utils.URLString;

public class SetImage {

    public static void set(Context context, String imageUrl, ImageView targetImage) {
        // The local path is built from the raw URL before any escaping, and only the file's
        // existence is checked.
        String imagePath = URLString.getImageHidePath(context) + URLString.replaceURL(imageUrl);
        File imgFolder = new File(imagePath);
        if (imgFolder.exists()) {
            Picasso.get().load(imgFolder).into(targetImage); // Set your Downloded Image to ImageView
        } else {
            // Only spaces are escaped; every other character is passed to Picasso unchanged.
            imageUrl = imageUrl.replaceAll(" ","%20");
            Picasso.get().load(imageUrl).into(targetImage); // is not Downloaded, load from server
        }
    }

    public static void setRound(Context context, String imageUrl, ImageView targetImage) {
        String imagePath = URLString.getImageHidePath(context) + URLString.replaceURL(imageUrl);
        File imgFolder = new File(imagePath);
        if (imgFolder.exists()) {
            // fit() scales to the target's measured size, so Picasso waits until the view has been
            // laid out before it loads.
            Picasso.get().load(imgFolder).transform(new RoundedTransformation(100, 0)).fit().into(targetImage); // Set your Downloded Image to ImageView
        } else {
            imageUrl = imageUrl.replaceAll(" ","%20");
            Picasso.get().load(imageUrl).transform(new RoundedTransformation(100, 0)).fit().into(targetImage); // is not Downloaded, load from server
        }
    }

    /**
     * Chosen by overload resolution when the argument's static type is TouchImageView; it loads
     * the same way as the ImageView version.
     */
    public static void set(Context context, String imageUrl, TouchImageView targetImage) {
        String imagePath = URLString.getImageHidePath(context) + URLString.replaceURL(imageUrl);
        File imgFolder = new File(imagePath);
        if (imgFolder.exists()) {
            Picasso.get().load(imgFolder).into(targetImage); // Set your Downloded Image to ImageView
        } else {
            imageUrl = imageUrl.replaceAll(" ","%20");
            Picasso.get().load(imageUrl).into(targetImage); // is not Downloaded, load from server
        }
    }


    public static void setNoCache(Context context, String imageUrl, TouchImageView targetImage) {
        String imagePath = URLString.getImageHidePath(context) + URLString.replaceURL(imageUrl);
        File imgFolder = new File(imagePath);
        if (imgFolder.exists()) {
            // NO_STORE keeps the decoded bitmap out of Picasso's memory cache, so each call
            // decodes the image again.
            Picasso.get().load(imgFolder).memoryPolicy(MemoryPolicy.NO_STORE).into(targetImage);; // Set your Downloded Image to ImageView
        } else {
            imageUrl = imageUrl.replaceAll(" ","%20");
            Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_STORE).into(targetImage);; // is not Downloaded, load from server
        }
    }


    public static void setHolder(Context context, String imageUrl, ImageView targetImage) {
        String imagePath = URLString.getImageHidePath(context) + URLString.replaceURL(imageUrl);
        File imgFolder = new File(imagePath);
        if (imgFolder.exists()) {
            // image_holder shows while loading and stays if the load fails, for both local and
            // remote sources.
            Picasso.get().load(imgFolder).error(R.drawable.image_holder).placeholder(R.drawable.image_holder).into(targetImage); // Set your Downloded Image to ImageView
        } else {
            imageUrl = imageUrl.replaceAll(" ","%20");
            Picasso.get().load(imageUrl).error(R.drawable.image_holder).placeholder(R.drawable.image_holder).into(targetImage); // is not Downloaded, load from server
        }
    }


}
