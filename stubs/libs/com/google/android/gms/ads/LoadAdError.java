// Stand-in for the mobile ads library (not served by any registry): the error an ad load ends with.
// The stand-in only ever makes the "no fill" one (code 3).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
