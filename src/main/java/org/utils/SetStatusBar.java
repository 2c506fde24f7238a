/*
 * Sets an activity window's status bar to a colour resource, looked up through GetResources.
 */
package org.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Paints the activity's status bar with a colour resource.
 */
public class SetStatusBar {

    public static void set(Activity mActivity, int colorId) {
        Window window = mActivity.getWindow();
        // The status bar colour is only drawn once translucency is cleared and system bar
        // backgrounds are enabled.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(GetResources.getColor(mActivity, colorId));
    }
}
