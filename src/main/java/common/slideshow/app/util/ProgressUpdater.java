package common.slideshow.app.util;

import com.valrelin.happynewyearvideomaker.videomaker.CreateVideoService;
import com.video.maker.editor.VideoProgressListener;

/**
 * Posted on the main thread by CreateVideoService for each progress line of the encode: hands the
 * percentage done to the progress screen that is in front, if any.
 */
public class ProgressUpdater implements Runnable {
    public final CreateVideoService service;
    public final double percent;

    public ProgressUpdater(CreateVideoService service, double percent) {
        this.service = service;
        this.percent = percent;
    }

    @Override
    public void run() {
        VideoProgressListener listener = service.app.progressActivity;
        if (listener != null) {
            listener.onVideoProgress((float) percent);
        }
    }
}
