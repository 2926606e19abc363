// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.b.k;

import android.util.Log;

/** The ads' logging. */
public class e_2 {
    public static void V0(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void Z0(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
