// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.e.a;

import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** A loaded native ad: a is its source, c_4 its icon. */
public abstract class x4 extends UnifiedNativeAd {
    public Source a;
    public Icon c_4;

    public interface Source {
        void destroy() throws RemoteException;
    }

    public static class Icon {
        public Drawable b;
    }
}
