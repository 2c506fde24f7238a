package org.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens another screen with no extras; data goes across in static fields.
 */
public class MyIntent {

    public static void Goto(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
