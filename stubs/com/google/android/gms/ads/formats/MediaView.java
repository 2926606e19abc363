// Stand-in for part of the Google Mobile Ads native-ad loader (an ad service, not rebuilt here),
// under the names that ProgressActivity uses. No native ad ever loads.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows a native ad's picture or video. */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
