// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.e.a;

import android.os.RemoteException;

/** The loader delegate: keeps the listeners; a load always fails (3, no fill). */
public class uk2 {
    public f5 adLoadedListener;
    public ej2 adListener;

    public void r5(f5 listener) throws RemoteException {
        adLoadedListener = listener;
    }

    public void N4(ej2 listener) throws RemoteException {
        adListener = listener;
    }

    public uk2 z5() throws RemoteException {
        return this;
    }

    public void p5(mm2 request) throws RemoteException {
        if (adListener != null) {
            adListener.listener.onAdFailedToLoad(3);
        }
    }
}
