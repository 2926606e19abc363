// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.a.u;

/** A native ad's texts: advertiser, body, call to action, headline, price, stars, store. */
public abstract class k {
    public abstract CharSequence a();

    public abstract CharSequence b();

    public abstract CharSequence c();

    public abstract CharSequence d();

    public abstract CharSequence e();

    public abstract Double f();

    public abstract CharSequence g();

    /** Told of each native ad that loads. */
    public interface a_2 {
        void m(k ad);
    }
}
