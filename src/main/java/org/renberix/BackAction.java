/*
 * Attaches click handlers to three header icons in an activity's window: the left one finishes the
 * activity, the middle one calls DrawerAction.playGameNow and the right one opens
 * NotificationList. The activity is kept in a static field that each Config call overwrites, and
 * the handlers read that field when clicked, so they always act on the most recently configured
 * activity.
 */
package org.renberix;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.FCM.NotificationList;
import org.utils.MyIntent;

public class BackAction {

    public static Activity mActivity;

    public static void Config(Activity cActivit) {
        View mView = cActivit.getWindow().getDecorView();

        mActivity = cActivit;

        // The layout must contain all three ids, or findViewById returns null and the listener
        // setup below fails.
        ImageView imgLeft = (ImageView) mView.findViewById(R.id.imgLeft);
        ImageView imgGame = (ImageView) mView.findViewById(R.id.imgGame);
        ImageView imgRight = (ImageView) mView.findViewById(R.id.imgRight);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	mActivity.finish();
            }
        });

        imgGame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	DrawerAction.playGameNow(mActivity);
            }
        });

        imgRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                MyIntent.Goto(mActivity, NotificationList.class);
            }
        });
    }
}
