// Stand-in for the mobile ads library (not served by any registry): an ad request, built with
// AdRequest.Builder. No ad is ever served, so a request only ends in a "no fill" error.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
