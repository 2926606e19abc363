// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.e.a;

import c.d.b.a.a.u.k;

/** Wraps the listener of loaded native ads. */
public class f5 {
    public final k.a_2 listener;

    public f5(k.a_2 listener) {
        this.listener = listener;
    }
}
