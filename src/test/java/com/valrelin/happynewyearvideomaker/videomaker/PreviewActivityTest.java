/*
 * Drives PreviewActivity through the app's real flow: three photos are picked and arranged, then
 * the preview opens, and the test runs ImageCreatorService by hand from the service intent the
 * preview queued. Playback moves forward by idling Robolectric's main looper in 40 ms ticks, and
 * each tick advances the seek bar by one frame. The tests cover timing and pause, the music
 * player, the seek limit, the theme tabs, the save-quality dialog and the resulting video size, an
 * unreadable photo, and the confirmation on back. State shared between screens sits in the
 * MyApplication object: the selected frames, the written frames, the transition type, seconds per
 * image and music.
 */
package com.valrelin.happynewyearvideomaker.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.slideshow.maker.core.TransitionType;
import com.valrelin.happynewyearvideomaker.R;
import com.valrelin.happynewyearvideomaker.videomaker.activity.ImageArrageActivity;
import com.valrelin.happynewyearvideomaker.videomaker.activity.PreviewActivity;
import com.valrelin.happynewyearvideomaker.videomaker.activity.ProgressActivity;
import com.valrelin.happynewyearvideomaker.videomaker.activity.SelectImageActivity;

import common.slideshow.app.util.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private MyApplication app;
    /**
     * The controller is kept so a test can take a finished preview through pause, stop and
     * destroy.
     */
    private ActivityController<PreviewActivity> previewController;
    private PreviewActivity preview;

    /**
     * Picks three photos and goes on through the arrange screen to the preview.
     */
    @Before
    public void openFromTheArrangeScreen() throws Exception {
        TestMediaStore.install();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            TestMediaStore.addPhoto(RuntimeEnvironment.getApplication(), "Camera", color);
        }
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        app = picker.app;
        for (int i = 0; i < 3; i++) {
            picker.folderAdapter.listener.onImageClick(i, app.albums.get("Camera").get(i));
        }
        picker.nextButton.performClick();
        ImageArrageActivity arrange = Robolectric.buildActivity(ImageArrageActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        arrange.findViewById(R.id.tv_next).performClick();
        previewController = Robolectric.buildActivity(PreviewActivity.class, shadowOf(arrange).getNextStartedActivity()).setup();
        preview = previewController.get();
    }

    /**
     * Runs the frame writing that the preview started, as its service does.
     */
    private void makeFrames() {
        // Takes the service intent queued on the application and runs it on the test thread, so
        // all frames exist when this returns.
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ImageCreatorService.class, start).create().get().onHandleIntent(start);
    }

    /**
     * Lets CreateVideoThread start the playback, then plays for the given ticks of 40 ms.
     */
    private void play(int ticks) throws InterruptedException {
        // Waits in real time until another thread makes the content visible, idling the main
        // looper so that work posted to it runs.
        while (preview.contentLayout.getVisibility() != View.VISIBLE) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < ticks; i++) {
            // Each idleFor moves the fake clock 40 ms, and the progress checks below show one
            // frame advancing per tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    @Test
    public void framesPlayInOrderWithTheSeekBarAndTimesAndPause() throws Exception {
        makeFrames();
        play(45);
        assertEquals(View.GONE, preview.loaderView.getVisibility());
        assertEquals(60, preview.seekBar.getMax());
        // Secondary progress counts the frames written so far, which is all 60 here.
        assertEquals(60, preview.seekBar.getSecondaryProgress());
        assertEquals(45, preview.seekBar.getProgress());
        // The times are video time, not tick time: 60 frames stand for 00:04, so frame 45 falls at
        // 00:03.
        assertEquals("00:03", preview.currentTimeView.getText().toString());
        assertEquals("00:04", preview.endTimeView.getText().toString());

        // Tapping the video area toggles pause.
        preview.findViewById(R.id.video_clicker).performClick();
        assertTrue(preview.playbackController.paused);
        play(1);
        // The position is read one tick after pausing and must not move during ten more ticks.
        int pausedAt = preview.seekBar.getProgress();
        play(10);
        assertEquals(pausedAt, preview.seekBar.getProgress());
        preview.findViewById(R.id.video_clicker).performClick();
        assertFalse(preview.playbackController.paused);
        play(1);
        assertTrue(preview.seekBar.getProgress() != pausedAt);
        // formatTime takes seconds, so 125 s is 2 min 5 s, shown as 02:05.
        assertEquals("02:05", MediaUtils.formatTime(125));
    }

    @Test
    public void aTrackTakenAwayIsNotStartedAgainWhenPlayResumes() throws Exception {
        MyApplication.MusicData music = new MyApplication.MusicData();
        music.path = "/music/track.mp3";
        music.duration = 5000;
        // Registers media info for the path with the shadow player so the 5000 ms track can be
        // prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        app.setMusicData(music);
        makeFrames();
        // At the end the preview starts over, paused, with a player for the track.
        play(62);
        assertTrue(preview.playbackController.paused);
        preview.findViewById(R.id.video_clicker).performClick();
        assertTrue(preview.mediaPlayer.isPlaying());
        // As on a device, a released player throws when it is started.
        shadowOf(preview.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // The music is removed while its player exists. After the next pass to the end, resuming
        // must play on with the player gone.
        app.setMusicData(null);
        play(62);
        preview.findViewById(R.id.video_clicker).performClick();
        assertFalse(preview.playbackController.paused);
        assertNull(preview.mediaPlayer);
    }

    @Test
    public void seekingStopsAtTheFramesMadeSoFar() throws Exception {
        makeFrames();
        // Keeps only the first 20 frames, as if writing had stopped partway.
        app.frames.subList(20, 60).clear();
        play(2);
        // Dragging to 50 is clamped to 20, the number of frames that exist.
        preview.onStartTrackingTouch(preview.seekBar);
        preview.seekBar.setProgress(50);
        assertEquals(20, preview.seekBar.getProgress());
    }

    @Test
    public void theFourTabsListTheThemesAndChoosingOneMakesTheFramesAgain() {
        makeFrames();
        TabLayout tabs = preview.findViewById(R.id.tabLayout);
        // There are four tabs, and index 3 is Music. Selecting index 2 swaps its icon for the
        // selected drawable.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Music", ((TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_tab)).getText().toString());
        tabs.getTabAt(2).select();
        ImageView icon = tabs.getTabAt(2).getCustomView().findViewById(R.id.iv_icon);
        assertEquals(R.drawable.ic_time_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The themes list is the view of the first page's fragment, found by the tag
        // FragmentPagerAdapter gives it: android:switcher, the pager id, then the position.
        ListView themes = (ListView) preview.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView();
        assertEquals(TransitionType.values().length, themes.getCount());
        // Picking Fade stores it in the app and in shared preferences. It also clears the frames,
        // shows the loader and queues the service again with the theme name.
        themes.performItemClick(null, TransitionType.Fade.ordinal(), 0);
        assertEquals(TransitionType.Fade, app.transitionType);
        assertEquals(0, app.frames.size());
        assertEquals(View.VISIBLE, preview.loaderView.getVisibility());
        assertEquals("Fade", shadowOf(app).getNextStartedService().getStringExtra("selected_theme"));
        assertEquals("Fade", app.getSharedPreferences("theme", 0).getString("current_theme", null));
    }

    @Test
    public void eachQualityChoiceGoesToTheProgressScreenWithTheOutputName() throws Exception {
        // Saving before any frames exist shows a toast instead of the quality dialog.
        preview.toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
        assertEquals("Applying Theme", ShadowToast.getTextOfLatestToast());
        assertNull(preview.saveDialog);

        makeFrames();
        play(3);
        // For each of the four qualities, the dialog closes, and after one second of looper time
        // ProgressActivity starts. Its output name is Video_, six digits, an underscore, six
        // digits and .mp4.
        for (int choice : new int[]{R.id.full_hd_1080p, R.id.hd_720p, R.id.sd_480p, R.id.normal_360p}) {
            preview.toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
            assertTrue(preview.saveDialog.isShowing());
            preview.saveDialog.findViewById(choice).performClick();
            assertFalse(preview.saveDialog.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            Intent next = shadowOf(preview).getNextStartedActivity();
            assertEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra(Intent.EXTRA_TEXT).matches("Video_\\d{6}_\\d{6}\\.mp4"));
        }
        // The preview finishes after a save.
        assertTrue(preview.isFinishing());
        // The preview finished behind the progress screen: Android pauses, stops and destroys it.
        previewController.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void the360pChoiceMakesA360By360Video() throws Exception {
        makeFrames();
        play(3);
        preview.toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
        preview.saveDialog.findViewById(R.id.normal_360p).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent progress = shadowOf(preview).getNextStartedActivity();
        Robolectric.buildActivity(ProgressActivity.class, progress).setup();
        // The two queued services are run in order: frame writing first, then the video service,
        // which builds the file from those frames.
        Intent images = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ImageCreatorService.class, images).create().get().onHandleIntent(images);
        Intent video = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CreateVideoService.class, video).create().get().onHandleIntent(video);

        File output = new File(Environment.getExternalStorageDirectory(), "BsSlideShow/" + progress.getStringExtra(Intent.EXTRA_TEXT));
        // ffprobe must be on the PATH. It prints the stream's width and height as CSV, which must
        // be 360,360 for the 360p choice.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0", output.getPath()).start();
        assertEquals("360,360", new String(probe.getInputStream().readAllBytes(), StandardCharsets.US_ASCII).trim());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChosenPhotoThatCanNotBeReadClosesThePreviewWithTheToast() {
        // Deleting the second chosen photo's file makes frame writing fail.
        new File(app.selectedFrames.get(1).imageUrl).delete();
        makeFrames();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failure no frames are kept, the toast is shown and the preview finishes.
        assertEquals(0, app.frames.size());
        assertEquals("Can not create video, please try again later!", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backAsksFirstAndGoBackResetsTheChoices() {
        makeFrames();
        // These changed choices are what going back must undo.
        app.transitionType = TransitionType.Fade;
        app.setSecondsPerImage(3.0f);
        // Back only opens a confirmation dialog; the preview keeps running.
        preview.onBackPressed();
        assertFalse(preview.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button restores Shine and 2 seconds per image, clears the frames and
        // finishes with RESULT_OK.
        assertEquals(TransitionType.Shine, app.transitionType);
        assertEquals(2.0f, app.secondsPerImage, 0);
        assertEquals(0, app.frames.size());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }
}
