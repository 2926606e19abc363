package common.slideshow.app.util;

import android.media.MediaMetadataRetriever;

import java.util.Locale;

public class MediaUtils {
    /**
     * Seconds as "mm:ss", e.g. 65 gives "01:05".
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Length of the media file in milliseconds, 0 when it can't be read.
     */
    public static int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        }
    }
}
