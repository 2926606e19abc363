// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.e.a;

/** An ad request. */
public class mm2 {
    public mm2(pm2 builder) {
    }
}
