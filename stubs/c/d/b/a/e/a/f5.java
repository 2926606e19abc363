// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.e.a;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Wraps the listener of loaded native ads. */
public class f5 {
    public final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    public f5(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }
}
