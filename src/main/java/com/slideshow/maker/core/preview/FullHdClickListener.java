package com.slideshow.maker.core.preview;

import android.view.View;

import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;

/**
 * The save dialog's 1080p choice saves the video. The other three choices do the same: the
 * render reads no resolution.
 */
public class FullHdClickListener implements View.OnClickListener {
    private final PreviewActivity activity;

    public FullHdClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.saveVideoFile();
    }
}
