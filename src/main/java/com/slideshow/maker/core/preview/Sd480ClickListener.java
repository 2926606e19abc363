package com.slideshow.maker.core.preview;

import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;

/**
 * The save dialog's 480p choice saves the video, as the 1080p one does.
 */
public class Sd480ClickListener extends FullHdClickListener {
    public Sd480ClickListener(PreviewActivity activity) {
        super(activity);
    }
}
