package com.slideshow.maker.core.preview;

import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;

/**
 * Goes on to the progress screen; when an interstitial is loaded it is shown first, and its
 * onAdClosed goes on instead.
 */
public class SaveVideoTask implements Runnable {
    private final PreviewActivity activity;

    public SaveVideoTask(PreviewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        } else {
            activity.openProgressScreen();
        }
    }
}
