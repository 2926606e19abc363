/*
 * Tests the arrange screen reached after picking four photos: reordering by drag, going on to the
 * preview, and the edit round trip back to the picker. The @Before method fills a fake media store
 * album, picks through the folder adapter's listener and builds ImageArrageActivity from the
 * intent the picker started. The selection lives in the shared app object's selectedFrames list
 * and in each frame's count, so the picker, the editor and the arrange screen all see the same
 * state.
 */
package com.valrelin.happynewyearvideomaker.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.happynewyearvideomaker.R;
import com.valrelin.happynewyearvideomaker.videomaker.activity.ImageArrageActivity;
import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;
import com.valrelin.happynewyearvideomaker.videomaker.activity.SelectImageActivity;
import com.video.maker.editor.models.ThemeFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageArrageActivityTest {
    private SelectImageActivity picker;
    private ImageArrageActivity arrange;
    /**
     * These are the album's own frame objects, so the assertions compare the very instances that
     * were picked.
     */
    private ArrayList<ThemeFrame> photos;

    /**
     * Picks photos 0, 0, 1, 2 of the album (the first twice) and goes on to the arrange screen.
     */
    @Before
    public void pickFourAndGoOn() throws Exception {
        // The fake media store is installed before any activity reads it, and all four colours go
        // into the Camera album.
        TestMediaStore.install();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}) {
            TestMediaStore.addPhoto(RuntimeEnvironment.getApplication(), "Camera", color);
        }
        picker = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        photos = picker.app.albums.get("Camera");
        // Position 0 is clicked twice, so the selection becomes photos 0, 0, 1, 2 and photo 0's
        // count reaches 2, as checked later.
        for (int position : new int[]{0, 0, 1, 2}) {
            picker.folderAdapter.listener.onImageClick(position, photos.get(position));
        }
        picker.nextButton.performClick();
        arrange = Robolectric.buildActivity(ImageArrageActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
    }

    /**
     * Measures and lays out the list at 480 by 1600 so its view holders exist. Without a layout
     * pass, findViewHolderForAdapterPosition finds nothing.
     */
    private RecyclerView.ViewHolder holder(int position) {
        RecyclerView list = arrange.findViewById(R.id.rvArrange);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void draggingAPhotoChangesTheOrderAndNextOpensThePreview() {
        assertEquals(4, arrange.adapter.getItemCount());
        // Dropping item 3 on item 0 changes 0, 0, 1, 2 into 2, 0, 1, 0, as the next line checks.
        // The two ends swap places instead of the middle entries shifting.
        arrange.moveCallback.onMove(arrange.findViewById(R.id.rvArrange), holder(3), holder(0));
        assertEquals(Arrays.asList(photos.get(2), photos.get(0), photos.get(1), photos.get(0)), arrange.app.selectedFrames);
        arrange.findViewById(R.id.tv_next).performClick();
        assertEquals(PreviewActivity.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the picker in edit mode from the arrange screen. It adds photo 3, giving 0, 0, 1, 2,
     * 3, then removes the first selected entry twice, leaving 1, 2, 3.
     */
    private SelectImageActivity openEditMode() {
        arrange.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(arrange).getNextStartedActivity();
        // Edit mode is marked by an extra whose key is the SEND action string, not by the intent's
        // action.
        assertTrue(edit.hasExtra("android.intent.action.SEND"));
        SelectImageActivity editor = Robolectric.buildActivity(SelectImageActivity.class, edit).setup().get();
        editor.folderAdapter.listener.onImageClick(3, photos.get(3));
        editor.selectedAdapter.listener.onImageClick(0, photos.get(0));
        editor.selectedAdapter.listener.onImageClick(0, photos.get(0));
        return editor;
    }

    @Test
    public void backFromEditModeRestoresTheSelectionAndItsCounts() {
        SelectImageActivity editor = openEditMode();
        assertEquals(Arrays.asList(photos.get(1), photos.get(2), photos.get(3)), editor.app.selectedFrames);

        // Back in edit mode drops the edits: the selection and each photo's count return to their
        // values from before editing, and the picker finishes with RESULT_OK.
        editor.onBackPressed();
        assertEquals(Arrays.asList(photos.get(0), photos.get(0), photos.get(1), photos.get(2)), arrange.app.selectedFrames);
        assertEquals(2, photos.get(0).count);
        assertEquals(1, photos.get(1).count);
        assertEquals(0, photos.get(3).count);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void nextInEditModeKeepsTheEditsAndTheArrangeScreenShowsThem() {
        SelectImageActivity editor = openEditMode();
        // Next in edit mode keeps the edits and sets RESULT_OK. The test then passes that result
        // to the arrange screen by hand.
        editor.nextButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ShadowActivity.IntentForResult edit = shadowOf(arrange).getNextStartedActivityForResult();
        shadowOf(arrange).receiveResult(edit.intent, Activity.RESULT_OK, null);
        // Receiving the result makes the arrange screen reload from the edited three-photo
        // selection, with photo 3 last.
        assertEquals(3, arrange.adapter.getItemCount());
        assertEquals(photos.get(3), arrange.app.selectedFrames.get(2));
    }
}
