package app.photoframe.util;

import android.content.Context;

import app.frame.tools.FrameResources;

import com.valrelin.happynewyearvideomaker.R;

/**
 * The portrait editor's frames, keyed "holi_i" in the dimensions JSON, and the shared stickers.
 */
public class FrameUtils {
    public static int[] frameThumbnail = {R.drawable.frame_portrait_0, R.drawable.frame_portrait_1, R.drawable.frame_portrait_2};
    public static int[] stickerThumbnail = FrameResources.stickers;

    public static String loadJson(Context context) {
        return FrameResources.readJson(context);
    }
}
