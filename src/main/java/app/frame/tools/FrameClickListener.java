package app.frame.tools;

import android.view.View;

import com.valrelin.happynewyearvideomaker.LandscapePhotoFrameActivity;

/**
 * A tap on a frame thumbnail of the landscape editor loads that frame.
 */
public class FrameClickListener implements View.OnClickListener {
    public final LandscapePhotoFrameActivity.FrameAdapter adapter;
    public final int position;

    public FrameClickListener(LandscapePhotoFrameActivity.FrameAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((LandscapePhotoFrameActivity) adapter.context).loadFrame(position);
    }
}
