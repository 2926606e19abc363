package com.slideshow.maker.core.preview;

import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;

/**
 * Starts the preview's playback on the main thread: its ticks show the frames as
 * ImageCreatorService writes them, and the loader stays up until the first one shows.
 */
public class CreateVideoThread extends Thread {
    private final PreviewActivity activity;

    public CreateVideoThread(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.post(new Runnable() {
            public void run() {
                activity.playbackController.startPlayback();
            }
        });
    }
}
