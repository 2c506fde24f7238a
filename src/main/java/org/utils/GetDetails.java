package org.utils;

import android.os.Build;

/**
 * Device details; the player picks its notification layout by the maker name.
 */
public class GetDetails {

    public static String getMANUFACTURER() {
        return Build.MANUFACTURER;
    }
}
