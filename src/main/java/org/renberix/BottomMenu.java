/*
 * Static controller for a bottom navigation bar. Config finds the bar views in an activity's
 * window, hides them, and wires four buttons. About 300 ms later it runs starAnim, which fades in
 * the side shadows and slides the bar up. Views and the current activity live in static fields, so
 * the most recent Config call decides which activity the buttons act on. ActivityArray collects
 * screens that register themselves, and closeAllActivity finishes them before Home is opened.
 */
package org.renberix;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import org.renberix.donate.Donation_Activity;
import org.renberix.live.LiveKatha_Activity;
import org.utils.MyIntent;
import org.utils.MySession;

@SuppressWarnings("Convert2Lambda ,MissingPermission")
public class BottomMenu {
    public static LinearLayout layBottomMenuMain, layBHome, layBLiveDarshan, layBMantraLekhan, layBDonate;

    public static ImageView imgBShadowLeft, imgBShadowRight;
    /**
     * Button handlers read this at tap time, so they act on whichever activity called Config last.
     */
    public static Activity mActivity;


    /**
     * Screens add themselves here in onCreate so the Home button can finish them in one pass.
     */
    public static ArrayList<Activity> ActivityArray = new ArrayList<>();
    public static void Config(final Activity activity) {
        final View v = activity.getWindow().getDecorView();
        mActivity = activity;
        layBottomMenuMain = v.findViewById(R.id.layBottomMenuMain);
        layBHome = v.findViewById(R.id.layBHome);
        layBLiveDarshan = v.findViewById(R.id.layBLiveDarshan);
        layBMantraLekhan = v.findViewById(R.id.layBMantraLekhan);
        layBDonate = v.findViewById(R.id.layBDonate);

        imgBShadowLeft = v.findViewById(R.id.imgBShadowLeft);
        imgBShadowRight = v.findViewById(R.id.imgBShadowRight);


        // The bar and shadows stay invisible until the start listeners in starAnim reveal them.
        layBottomMenuMain.setVisibility(View.INVISIBLE);
        imgBShadowLeft.setVisibility(View.INVISIBLE);
        imgBShadowRight.setVisibility(View.INVISIBLE);


        layBHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when the current component name already contains ".Home".
                // Otherwise every other registered screen is closed, Home is started, and this
                // screen finishes.
                if (!mActivity.getComponentName().toString().contains(".Home")) {
                    closeAllActivity(mActivity);
                    MyIntent.Goto(mActivity, Home.class);
                    mActivity.finish();
                }
            }
        });


        layBLiveDarshan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(mActivity,LiveKatha_Activity.class);
            }
        });

        layBMantraLekhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stored user id counts as logged out, which opens the login screen with
                // extra "IS" set to "1".
                if (!MySession.getLogin(mActivity,Login_Activity.Key_userid).equals("")) {
                    MyIntent.Goto(mActivity,MantraJap_Activity.class);
                } else {
                    Intent i = new Intent(mActivity, Login_Activity.class);
                    i.putExtra("IS", "1");
                    mActivity.startActivity(i);
                }
            }

        });

        layBDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(mActivity,Donation_Activity.class);
            }
        });

        // The Handler is bound to the calling thread's looper, and the animations start 300 ms
        // after Config.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(this);

                        starAnim();
                    }

                });
            }
        }, 300);
    }


    /**
     * The shadows fade in from the left and right over 500 ms. The bar slides up over 600 ms, and
     * when that starts a 700 ms Landing effect also plays on the same layout.
     */
    public static void starAnim(){

        /*********--ShadowPic Animation--*****/
        YoYo.with(Techniques.FadeInLeft)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        imgBShadowLeft.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .duration(500)
                .playOn(imgBShadowLeft);

        YoYo.with(Techniques.FadeInRight)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        imgBShadowRight.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .duration(500)
                .playOn(imgBShadowRight);



        /*********--Menu Animation--*****/
        YoYo.with(Techniques.SlideInUp)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        layBottomMenuMain.setVisibility(View.VISIBLE);
                        /***********************--Layout Animation--***********************/
                        YoYo.with(Techniques.Landing)
                                .duration(700)
                                .playOn(layBottomMenuMain);

                    }
                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }
                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .duration(600)
                .playOn(layBottomMenuMain);

    }



    public static void closeAllActivity(Activity currentAc) {

        // The caller and null entries are skipped, and a failure finishing one screen does not
        // stop the loop.
        for (int i = 0; i < ActivityArray.size(); i++) {
            Activity curActivity = ActivityArray.get(i);
            if (currentAc != curActivity && curActivity != null) {
                try {
                    curActivity.finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // A new empty list replaces the registry, so the caller is dropped too even though it
        // keeps running.
        ActivityArray = new ArrayList<>();
    }
}
