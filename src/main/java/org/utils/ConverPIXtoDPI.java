package org.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen facts for choosing column counts: tablet or not, and screen width in pixels.
 */
public class ConverPIXtoDPI {

    /**
     * A large or extra-large screen counts as a tablet.
     */
    public static boolean isTablet(Context mContext) {
        int size = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Needs no context: the system resources carry the display metrics.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
