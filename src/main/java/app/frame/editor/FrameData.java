package app.frame.editor;

import android.content.Context;

import app.frame.tools.FrameResources;

import com.valrelin.happynewyearvideomaker.R;

/**
 * The square editor's frames, keyed "profile_i" in the dimensions JSON, and the shared stickers.
 */
public class FrameData {
    public static int[] frames = {R.drawable.frame_square_0, R.drawable.frame_square_1, R.drawable.frame_square_2};
    public static int[] stickers = FrameResources.stickers;

    public static String loadJson(Context context) {
        return FrameResources.readJson(context);
    }
}
