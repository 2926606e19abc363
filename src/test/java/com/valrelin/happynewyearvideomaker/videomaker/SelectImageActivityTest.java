/*
 * Robolectric tests of the photo picker screen, reached the way a user reaches it: the launcher's
 * video maker button is clicked, and the intent it starts builds SelectImageActivity over a media
 * store holding three Camera photos and one Download photo. The tap helper gives a RecyclerView a
 * layout pass before clicking a row. The tests read the picker's adapters and the selection kept
 * in activity.app, covering album grouping, repeat picks, the three-photo minimum, the sliding
 * panel, back and the toolbar menu.
 */
package com.valrelin.happynewyearvideomaker.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.happynewyearvideomaker.R;
import com.valrelin.happynewyearvideomaker.StartActivity;
import com.valrelin.happynewyearvideomaker.videomaker.activity.ImageArrageActivity;
import com.valrelin.happynewyearvideomaker.videomaker.activity.SelectImageActivity;
import com.valrelin.happynewyearvideomaker.videomaker.custom.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {
    private ActivityController<SelectImageActivity> controller;
    private SelectImageActivity activity;

    @Before
    public void openFromLauncher() throws Exception {
        // Installed before the photos are added and before any screen is built, so the inserts and
        // the picker's queries reach the same table.
        TestMediaStore.install();
        TestMediaStore.addPhoto(RuntimeEnvironment.getApplication(), "Camera", Color.RED);
        TestMediaStore.addPhoto(RuntimeEnvironment.getApplication(), "Camera", Color.GREEN);
        TestMediaStore.addPhoto(RuntimeEnvironment.getApplication(), "Camera", Color.BLUE);
        TestMediaStore.addPhoto(RuntimeEnvironment.getApplication(), "Download", Color.YELLOW);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.button_video_maker).performClick();
        // The intent the button click tried to start; building the picker from it gives the picker
        // whatever extras the launcher sends.
        Intent intent = shadowOf(start).getNextStartedActivity();
        controller = Robolectric.buildActivity(SelectImageActivity.class, intent).setup();
        activity = controller.get();
    }

    private void tap(int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Robolectric does no layout on its own, so without measure and layout the list binds no
        // rows and findViewHolderForAdapterPosition returns null; 480 by 1600 is room for the
        // positions these tests tap.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void albumsGroupPhotosByFolderAndAChosenAlbumShowsItsPhotos() {
        // There are two albums, Camera and Download, and the photo list starts on the three Camera
        // photos; row 1 of the album list is Download, as the selectedFolder check shows.
        assertEquals(2, activity.albumAdapter.getItemCount());
        assertEquals(3, activity.folderAdapter.getItemCount());
        tap(R.id.rvAlbum, 1);
        assertEquals("Download", activity.app.selectedFolder);
        assertEquals(1, activity.folderAdapter.getItemCount());
    }

    @Test
    public void tappedPhotosJoinTheSelectionAndNextNeedsThree() {
        // The same photo tapped twice is chosen twice, giving two entries in selectedFrames and a
        // count of 2 on that photo.
        tap(R.id.rvImageAlbum, 0);
        tap(R.id.rvImageAlbum, 0);
        assertEquals(2, activity.app.selectedFrames.size());
        assertEquals(2, activity.app.selectedFrames.get(0).count);
        assertEquals("Selected 2 images", activity.imageCountText.getText().toString());
        activity.nextButton.performClick();
        // With two photos, Next only shows a toast and starts nothing; a third tap, on another
        // photo, lets it open the ordering screen.
        assertEquals("Select more than 2 Images for create video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(R.id.rvImageAlbum, 1);
        activity.nextButton.performClick();
        assertEquals(ImageArrageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The ordering screen covers the picker, which Android pauses and stops.
        controller.pause().stop();
    }

    @Test
    public void thePanelOpensFromItsHandleRemovesPhotosAndBackClosesIt() {
        tap(R.id.rvImageAlbum, 0);
        tap(R.id.rvImageAlbum, 1);
        activity.dragHandle.performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, activity.slidingPanel.getPanelState());
        RecyclerView selected = activity.findViewById(R.id.rvSelectedImagesList);
        selected.measure(0, 0);
        selected.layout(0, 0, 480, 800);
        // Remove on the first selected row takes out one of the two picks and drops the Camera
        // photo's count from 1 to 0.
        selected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRemove).performClick();
        assertEquals(1, activity.app.selectedFrames.size());
        assertEquals(0, activity.app.albums.get("Camera").get(0).count);
        assertEquals("Selected 1 images", activity.imageCountText.getText().toString());

        // The first back only collapses the open panel; the second finishes the screen and empties
        // the selection.
        activity.onBackPressed();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, activity.slidingPanel.getPanelState());
        assertEquals(false, activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, activity.app.selectedFrames.size());
    }

    @Test
    public void menuSharesAndRates() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the item's handler as a tap would, and each handler's
        // started intent is then read from the shadow.
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
        toolbar.getMenu().performIdentifierAction(R.id.action_rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
    }
}
