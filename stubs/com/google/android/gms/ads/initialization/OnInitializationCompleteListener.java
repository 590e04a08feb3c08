// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener, which no registry here
// serves: the callback MobileAds.initialize reports to.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
