// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the scrambled name that ProgressActivity uses. No native ad ever loads.
package c.d.b.a.e.a;

import java.util.ArrayList;
import java.util.List;

/** The ad request's builder; d holds the test device ids. */
public class pm2 {
    public final List<String> d = new ArrayList<>();
}
