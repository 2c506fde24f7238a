// Stand-in for the mobile ads library (not served by any registry): told when MobileAds.initialize is
// done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
