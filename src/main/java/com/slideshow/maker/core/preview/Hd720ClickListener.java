package com.slideshow.maker.core.preview;

import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;

/**
 * The save dialog's 720p choice: the video's frames are 720 pixels square.
 */
public class Hd720ClickListener extends FullHdClickListener {
    public Hd720ClickListener(PreviewActivity activity) {
        super(activity, 720);
    }
}
