// Stand-in for the Google Mobile Ads SDK's NativeAd, which no registry here serves: the ad type and
// its load listener. The stand-in AdLoader never loads one.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
