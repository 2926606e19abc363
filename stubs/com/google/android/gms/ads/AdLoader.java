// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the names that ProgressActivity uses. No native ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

import c.d.b.a.e.a.uk2;

/** The native-ad loader: a is its context, b its delegate. */
public class AdLoader {
    public final Context a;
    public final uk2 b;

    public AdLoader(Context context, uk2 delegate) {
        this.a = context;
        this.b = delegate;
    }
}
