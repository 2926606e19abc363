package com.slideshow.maker.core.preview;

import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;

/**
 * The save dialog's 360p choice: the video's frames are 360 pixels square.
 */
public class Normal360ClickListener extends FullHdClickListener {
    public Normal360ClickListener(PreviewActivity activity) {
        super(activity, 360);
    }
}
