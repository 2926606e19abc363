// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.a;

import android.content.Context;

import c.d.b.a.e.a.uk2;

/** The native-ad loader: a is its context, b its delegate. */
public class d_2 {
    public final Context a;
    public final uk2 b;

    public d_2(Context context, uk2 delegate) {
        this.a = context;
        this.b = delegate;
    }
}
