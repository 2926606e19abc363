package com.slideshow.maker.core.preview;

import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;

/**
 * The save dialog's 720p choice saves the video, as the 1080p one does.
 */
public class Hd720ClickListener extends FullHdClickListener {
    public Hd720ClickListener(PreviewActivity activity) {
        super(activity);
    }
}
