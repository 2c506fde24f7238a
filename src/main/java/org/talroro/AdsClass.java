/*
 * Counts calls to loadFullAds in private preferences and, on every fifteenth call, loads a
 * full-screen interstitial that is shown one second after it loads. It also wraps Mobile Ads
 * start-up and banner loading. The count is stored as text: adsCount reads it and setCount writes
 * it, and both refresh the static context and preferences handle. The loaded ad, the show flag and
 * the context all live in static fields, so the most recent loadFullAds call decides whether a
 * pending ad is shown.
 */
package org.talroro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsClass {
    /**
     * Holds the last loaded interstitial until it is shown. It is cleared when showing starts or
     * when a load fails, so the delayed show skips an ad that has already started showing.
     */
    public static InterstitialAd mInterstitialAd;
    public static final String PREFERENCES_Ads = "SessionAds";
    public static Context mContext;
    public static final String ShareAdsCount = "AdsCount";
    public static SharedPreferences sharedpreferences_Ads;
    /**
     * Each loadFullAds call resets this to true. It is read only when the delayed show runs, one
     * second after the ad loads.
     */
    public static boolean isShowAds = true;

    /**
     * Reads the stored count and gives 0 when the key is absent, blank, the text "null" or not a
     * whole number. For example, a stored "7" gives 7, and "abc" gives 0 after the parse error is
     * printed.
     */
    public static int adsCount(Context context) {
        mContext = context;
        String str = "";
        sharedpreferences_Ads = mContext.getSharedPreferences(PREFERENCES_Ads, Context.MODE_PRIVATE);
        if (sharedpreferences_Ads.contains(ShareAdsCount)) {
            str = sharedpreferences_Ads.getString(ShareAdsCount, "0");
        }
        if (str.equals("") || str.toLowerCase().equals("null")) {
            str = "0";
        }
        int ads = 0;
        try {
            ads = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ads;
    }

    /**
     * Stores the count as text with apply, which writes to disk asynchronously. A following
     * adsCount still sees the new value at once from the same preferences object.
     */
    public static void setCount(Context context, String str) {
        mContext = context;
        sharedpreferences_Ads = mContext.getSharedPreferences(PREFERENCES_Ads, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences_Ads.edit();
        edit.putString(ShareAdsCount, str);
        edit.apply();
    }

    /**
     * Starts the Mobile Ads SDK. The completion listener is empty, so callers get no signal when
     * the SDK is ready.
     */
    public static void initialize(Activity activity) {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Requests a banner with a default AdRequest built fresh for each call.
     */
    public static void loadBanner(Activity activity, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadFullAds(final Activity activity) {
        int ads = adsCount(activity);
        String localClassName = activity.getLocalClassName();
        isShowAds = true;
        // The match is by substring of the local class name, so any activity whose name contains
        // this text suppresses showing. The ad is still loaded and the count still resets.
        if (localClassName.contains("MantraJap_Dashboard_Activity")) {
            isShowAds = false;
        }
        // Worked trace: a stored "14" gives nextCount 15, which loads an ad and stores "0". A
        // stored "3" gives 4, which is stored as "4".
        int nextCount = ads + 1;
        StringBuilder classNameLog = new StringBuilder();
        classNameLog.append("LocalClassName= ");
        classNameLog.append(activity.getLocalClassName());
        Log.e("LocalClassName", classNameLog.toString());
        StringBuilder countLog = new StringBuilder();
        countLog.append("=");
        countLog.append(nextCount);
        Log.e("MyAds", countLog.toString());
        // An interstitial is loaded once the stored call count reaches 15, then the count restarts
        if (nextCount >= 15) {
            InterstitialAd.load(activity, "ca-app-pub-3940256099942544/1033173712", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    AdsClass.mInterstitialAd = interstitialAd;
                    AdsClass.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdDismissedFullScreenContent() {
                        }

                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        public void onAdShowedFullScreenContent() {
                            AdsClass.mInterstitialAd = null;
                        }
                    });
                    // The handler runs on the main looper, so show is called on the UI thread one
                    // second after loading. isShowAds and the ad are checked again at that moment.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (AdsClass.isShowAds && AdsClass.mInterstitialAd != null) {
                                AdsClass.mInterstitialAd.show(activity);
                            }
                            handler.removeCallbacks(this);
                        }
                    }, 1000);
                }

                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdsClass.mInterstitialAd = null;
                }
            });
            // adsCount set mContext to this activity above, so the reset writes to the same
            // preferences. It happens right after the load is requested, whether or not the load
            // later succeeds.
            setCount(mContext, "0");
        } else {
            StringBuilder countText = new StringBuilder();
            countText.append(nextCount);
            countText.append("");
            setCount(activity, countText.toString());
        }
    }
}
