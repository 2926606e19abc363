package com.video.maker.editor;

/**
 * A screen that shows how far the video's encode has come.
 */
public interface VideoProgressListener {
    /**
     * Called on the main thread with the percentage of the video encoded so far.
     */
    void onVideoProgress(float percent);
}
