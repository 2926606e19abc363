// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.a.w.b;

/** Argument checks. */
public class o0 {
    public static <T> T f(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
