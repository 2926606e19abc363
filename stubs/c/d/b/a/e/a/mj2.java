// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.e.a;

import android.content.Context;

/** Prepares a request for the loader. */
public class mj2 {
    public static mm2 a(Context context, mm2 request) {
        return request;
    }
}
