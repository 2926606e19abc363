package com.slideshow.maker.core.preview;

import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;

/**
 * The save dialog's 480p choice: the video's frames are 480 pixels square.
 */
public class Sd480ClickListener extends FullHdClickListener {
    public Sd480ClickListener(PreviewActivity activity) {
        super(activity, 480);
    }
}
