/*
 * Shows a toast near the top centre of the screen, offset 50 pixels down. A Time of 1 uses the
 * short duration; any other value uses the long one.
 */
package org.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastMsg {

    public static void mToastMsg(Context mContext, String strNoDataFound, int Time) {

        if (Time == 1) {
            Toast toast = Toast.makeText(mContext, strNoDataFound, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        } else {
            Toast toast = Toast.makeText(mContext, strNoDataFound, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
        }
    }
}
