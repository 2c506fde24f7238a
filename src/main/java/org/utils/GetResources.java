package org.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads a colour resource as a colour int.
 */
public class GetResources {

    public static int getColor(Context mContext, int colorId) {
        return ContextCompat.getColor(mContext, colorId);
    }
}
