// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.e.a;

import com.google.android.gms.ads.AdListener;

/** Wraps the ad listener. */
public class ej2 {
    public final AdListener listener;

    public ej2(AdListener listener) {
        this.listener = listener;
    }
}
