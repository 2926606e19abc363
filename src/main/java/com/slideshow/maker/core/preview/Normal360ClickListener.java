package com.slideshow.maker.core.preview;

import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;

/**
 * The save dialog's 360p choice saves the video, as the 1080p one does.
 */
public class Normal360ClickListener extends FullHdClickListener {
    public Normal360ClickListener(PreviewActivity activity) {
        super(activity);
    }
}
