package common.slideshow.app.util;

import android.os.Environment;

import java.io.File;

/**
 * The two overlay pictures that the render draws over the frames, and the theme they go with.
 */
public class OverlayFiles {
    public static final File firstOverlayFile = new File(Environment.getExternalStorageDirectory(), "BsSlideShow/.temp/overlay1.png");
    public static final File secondOverlayFile = new File(Environment.getExternalStorageDirectory(), "BsSlideShow/.temp/overlay2.png");
    public static String theme;

    public static void setTheme(String name) {
        theme = name;
    }

    /**
     * Removes the overlay pictures.
     */
    public static void clear() {
        firstOverlayFile.delete();
        secondOverlayFile.delete();
    }

    /**
     * Removes the overlay pictures and forgets the theme.
     */
    public static void clearAll() {
        clear();
        theme = null;
    }
}
