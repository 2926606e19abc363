// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.e.a;

/** Holds the one ad client. */
public class gk2 {
    public static final gk2 j = new gk2();
    public final xj2 b = new xj2();
}
