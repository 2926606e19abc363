package app.frame.tools;

import android.content.Context;

import com.valrelin.happynewyearvideomaker.R;

import java.util.Scanner;

/**
 * The landscape editor's frames and the stickers of all three editors. A frame's position here is
 * the i of its "frame_i" entry in the dimensions JSON, which also holds the portrait ("holi_i") and
 * square ("profile_i") frames' photo slots.
 */
public class FrameResources {
    public static int[] frames = {R.drawable.frame_landscape_0, R.drawable.frame_landscape_1, R.drawable.frame_landscape_2};
    public static int[] stickers = {R.drawable.sticker_0, R.drawable.sticker_1, R.drawable.sticker_2};

    /**
     * The dimensions JSON (res/raw/dimensions.json) as one string.
     */
    public static String readJson(Context context) {
        return new Scanner(context.getResources().openRawResource(R.raw.dimensions), "UTF-8").useDelimiter("\\A").next();
    }
}
