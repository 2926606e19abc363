// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.e.a;

import android.content.Context;

/** Builds the loader delegate for an ad unit. */
public class dk2 {
    public dk2(xj2 client, Context context, String adUnitId, na adapter) {
    }

    public uk2 b(Context context, boolean flag) {
        return new uk2();
    }
}
