// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the names that ProgressActivity uses. No native ad ever loads.
package com.google.android.gms.ads.formats;

/** A native ad's texts. */
public abstract class UnifiedNativeAd {
    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getStore();

    /** Told of each native ad that loads. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
