package com.video.maker;

import android.graphics.Typeface;

/**
 * The typefaces of the app's buttons.
 */
public class Fonts {
    public static Typeface buttonTypeface = Typeface.DEFAULT_BOLD;
}
