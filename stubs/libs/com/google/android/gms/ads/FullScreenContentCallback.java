// Stand-in for the mobile ads library (not served by any registry): callbacks of a full-screen ad.
// No full-screen ad is ever loaded in the stand-in, so none of them is called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
