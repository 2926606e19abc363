package com.slideshow.maker.core.preview;

import android.view.View;

import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;

/**
 * The save dialog's 1080p choice: the frames of the video are 1080 pixels square, then the video
 * is saved. The other three choices do the same at their own size.
 */
public class FullHdClickListener implements View.OnClickListener {
    private final PreviewActivity activity;
    private final int frameSize;

    public FullHdClickListener(PreviewActivity activity) {
        this(activity, 1080);
    }

    protected FullHdClickListener(PreviewActivity activity, int frameSize) {
        this.activity = activity;
        this.frameSize = frameSize;
    }

    public void onClick(View view) {
        activity.app.frameSize = frameSize;
        activity.saveVideoFile();
    }
}
