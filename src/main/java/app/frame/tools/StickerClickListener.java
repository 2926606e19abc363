/*
 * Turns a tap into a new StickerView on the landscape editor. The adapter's context must be a
 * LandscapePhotoFrameActivity, or the cast throws. The sticker's bitmap is decoded from the
 * adapter's frameIds at the tapped position. The view is added to the editor's static stickerViews
 * list and stickerLayout, and becomes the selected sticker.
 */
package app.frame.tools;

import android.graphics.BitmapFactory;
import android.view.View;

import com.valrelin.happynewyearvideomaker.LandscapePhotoFrameActivity;

/**
 * A tap on a sticker thumbnail of the landscape editor adds a new sticker, whose id is its 1-based
 * position in stickerViews.
 */
public class StickerClickListener implements View.OnClickListener {
    public final LandscapePhotoFrameActivity.StickerAdapter adapter;
    public final int position;

    public StickerClickListener(LandscapePhotoFrameActivity.StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        LandscapePhotoFrameActivity activity = (LandscapePhotoFrameActivity) adapter.context;
        LandscapePhotoFrameActivity.StickerView stickerView = new LandscapePhotoFrameActivity.StickerView(activity, BitmapFactory.decodeResource(activity.getResources(), adapter.frameIds[position]));
        LandscapePhotoFrameActivity.stickerViews.add(stickerView);
        // The id is set after the add, so the first sticker gets 1 and the third gets 3.
        stickerView.setimageid(LandscapePhotoFrameActivity.stickerViews.size());
        LandscapePhotoFrameActivity.stickerLayout.addView(stickerView);
        activity.selectedSticker = stickerView;
    }
}
