// Stand-in for the mobile ads library (not served by any registry): the status MobileAds.initialize
// reports. The app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
