/*
 * Robolectric tests, with native graphics, of the render screen and the two services it starts.
 * openProgressScreen chooses three Camera photos through MyApplication and opens ProgressActivity
 * with the output file name. The tests then take the started service intents in order and call
 * onHandleIntent directly, on the test thread, or on a worker thread where the call blocks. They
 * check the frame list, the written MP4 and its media store row, the cleanup, the progress bar,
 * the move to My Videos, and the cancel, failure and bad-music endings; MyApplication.instance and
 * the static ImageCreatorService.isImageComplete are shared between them.
 */
package com.valrelin.happynewyearvideomaker.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valrelin.happynewyearvideomaker.MyVideoActivity;
import com.valrelin.happynewyearvideomaker.R;
import com.valrelin.happynewyearvideomaker.StartActivity;
import com.valrelin.happynewyearvideomaker.videomaker.CreateVideoService;
import com.valrelin.happynewyearvideomaker.videomaker.ImageCreatorService;
import com.valrelin.happynewyearvideomaker.videomaker.MyApplication;
import com.valrelin.happynewyearvideomaker.videomaker.TestMediaStore;
import com.video.maker.editor.models.ThemeFrame;

import common.slideshow.app.util.CancelVideoReceiver;
import common.slideshow.app.util.data.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressActivityTest {
    private MyApplication app;
    /**
     * The file the screen is told to write: Video_test.mp4, the name passed as EXTRA_TEXT, inside
     * BsSlideShow on external storage.
     */
    private final File output = new File(Environment.getExternalStorageDirectory(), "BsSlideShow/Video_test.mp4");

    /**
     * Three chosen photos, and the progress screen as PreviewActivity's save opens it.
     */
    private ActivityController<ProgressActivity> controller;

    private ProgressActivity openProgressScreen() throws Exception {
        TestMediaStore.install();
        app = MyApplication.instance;
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            TestMediaStore.addPhoto(app, "Camera", color);
        }
        // Runs after the inserts, so albums.get("Camera") holds the three photos that are then
        // added to the selection.
        app.loadAlbums();
        for (ThemeFrame photo : app.albums.get("Camera")) {
            app.addSelectedImage(photo);
        }
        Intent intent = new Intent(app, ProgressActivity.class).putExtra(Intent.EXTRA_TEXT, "Video_test.mp4");
        controller = Robolectric.buildActivity(ProgressActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Runs the two services that the progress screen started, in their order; returns the frames.
     */
    private List<String> render() {
        // The first started service is the frame renderer and must carry the theme the app has
        // selected; the second is the video encoder.
        Intent images = shadowOf(app).getNextStartedService();
        assertEquals(app.getSelectedTheme(), images.getStringExtra("selected_theme"));
        // create runs onCreate, and onHandleIntent is called straight on the test thread, so the
        // frames are done when it returns.
        Robolectric.buildService(ImageCreatorService.class, images).create().get().onHandleIntent(images);
        List<String> frames = new ArrayList<>(app.frames);
        Intent video = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CreateVideoService.class, video).create().get().onHandleIntent(video);
        return frames;
    }

    @Test
    public void renderWritesPublishesAndOpensTheVideo() throws Exception {
        ProgressActivity activity = openProgressScreen();
        // The native ad never loads, so its place is hidden.
        assertEquals(View.GONE, activity.adPlaceholder.getVisibility());
        List<String> frames = render();

        // The concat list names every frame once, in play order.
        List<String> list = Files.readAllLines(new File(output.getParentFile(), ".temp/video.txt").toPath());
        // Sixty frames for the three photos, each written as file '<path>' in the order the
        // renderer listed them.
        assertEquals(60, list.size());
        for (int i = 0; i < 60; i++) {
            assertEquals("file '" + frames.get(i) + "'", list.get(i));
        }
        byte[] header = new byte[8];
        try (FileInputStream in = new FileInputStream(output)) {
            assertEquals(8, in.read(header));
        }
        // An MP4 starts with a 4-byte box size followed by the box type ftyp, so bytes 4 to 7 show
        // that a real video was written.
        assertEquals("ftyp", new String(header, 4, 4, StandardCharsets.US_ASCII));
        // TestMediaStore ignores the Uri, so the files URI finds the row the encoder inserted for
        // the video path.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, MediaStore.MediaColumns.DATA + "=?", new String[]{output.getAbsolutePath()}, null)) {
            assertEquals(1, cursor.getCount());
        }
        // The frames are cleaned up with their media store rows.
        assertFalse(new File(frames.get(0)).exists());
        assertTrue(app.frames.isEmpty());
        // The picker, opened again, shows none of them chosen.
        for (ThemeFrame photo : app.albums.get("Camera")) {
            assertEquals(0, photo.count);
        }

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idle runs the main-thread tasks already due, which bring the bar to 100. idleFor then
        // moves the clock on 1.5 s, so tasks posted with a delay in that span run and open My
        // Videos.
        looper.idle();
        assertEquals(100, activity.progressBar.getProgress());
        looper.idleFor(Duration.ofMillis(1500));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The progress screen finished behind My Videos: Android pauses, stops and destroys it.
        controller.pause().stop().destroy();
        MyVideoActivity videos = Robolectric.buildActivity(MyVideoActivity.class, result).setup().get();
        assertEquals(output.getAbsolutePath(), shadowOf(videos.videoView).getVideoPath());
        // Back goes to the launcher and closes the finished flow's screens.
        videos.onBackPressed();
        Intent launcher = shadowOf(videos).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        // Masking checks that CLEAR_TOP is set, whatever other flags the intent has.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void progressBarFollowsTheEncode() throws Exception {
        ProgressActivity activity = openProgressScreen();
        render();
        List<Integer> shown = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one task at a time and reads the bar after each, so the values between start and
        // end are kept; idle would leave only the last.
        while (!looper.isIdle()) {
            looper.runOneTask();
            shown.add(activity.progressBar.getProgress());
        }
        // ffmpeg's last statistics line tells 3.98 s of the 4 s video.
        assertTrue(shown.toString(), shown.contains(99));
        assertEquals(100, (int) shown.get(shown.size() - 1));
    }

    @Test
    public void cancelAsksThenStopsTheRenderAndDeletesItsOutput() throws Exception {
        ProgressActivity activity = openProgressScreen();
        shadowOf(app).getNextStartedService();
        Intent video = shadowOf(app).getNextStartedService();
        // The frames never complete: the service waits until it is stopped.
        ImageCreatorService.isImageComplete = false;
        CreateVideoService service = Robolectric.buildService(CreateVideoService.class, video).create().get();
        // onHandleIntent blocks while the frames are incomplete, so it runs on a worker and the
        // test thread stays free to drive the screen.
        Thread worker = new Thread(() -> service.onHandleIntent(video));
        worker.start();
        // Polls until the service has registered its CancelVideoReceiver; a cancel sent before
        // that would reach no receiver.
        while (shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof CancelVideoReceiver)) {
            Thread.sleep(10);
        }

        activity.findViewById(R.id.iv_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Yes" runs first; the cancel_video broadcast that it sends waits in the queue.
        for (int task = 0; task < 20 && !activity.isFinishing(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(activity.isFinishing());
        // The join waits at most 10 s, so a service that is still waiting fails the next check
        // rather than hanging the test.
        worker.join(10000);
        assertFalse(worker.isAlive());

        // ffmpeg's output written so far goes when cancel_video reaches the service.
        output.getParentFile().mkdirs();
        output.createNewFile();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(output.exists());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void failedEncodeDeletesItsFileTellsAndClosesTheScreen() throws Exception {
        ProgressActivity activity = openProgressScreen();
        shadowOf(app).getNextStartedService();
        Intent video = shadowOf(app).getNextStartedService();
        // No frames: ffmpeg finds no list and fails; a broken output of an earlier try stands.
        ImageCreatorService.isImageComplete = true;
        output.getParentFile().mkdirs();
        Files.write(output.toPath(), new byte[]{1, 2, 3});
        Robolectric.buildService(CreateVideoService.class, video).create().get().onHandleIntent(video);

        assertFalse(output.exists());
        assertEquals("Can not create video, please try again later!", ShadowToast.getTextOfLatestToast());
        // The close is posted to the main thread, so the screen finishes only once the looper
        // runs; by then Analytics has counted one STOP.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, (int) Analytics.getInstance().get("STOP", Integer.class));
    }

    @Test
    public void aMusicTrackThatCanNotBeJoinedEndsTheRenderOnItsOwn() throws Exception {
        openProgressScreen();
        shadowOf(app).getNextStartedService();
        Intent video = shadowOf(app).getNextStartedService();
        File track = new File(output.getParentFile(), "track.mp3");
        track.getParentFile().mkdirs();
        // A text file with an .mp3 name and a 5000 ms duration is set as the music, which the
        // encoder cannot join to the video.
        Files.write(track.toPath(), "not a track".getBytes(StandardCharsets.US_ASCII));
        MyApplication.MusicData music = new MyApplication.MusicData();
        music.path = track.getPath();
        music.duration = 5000;
        app.setMusicData(music);
        ImageCreatorService.isImageComplete = false;
        CreateVideoService service = Robolectric.buildService(CreateVideoService.class, video).create().get();
        // The service's own thread, with its looper; the screen's main thread does not run.
        Thread worker = new Thread(() -> {
            // Looper.prepare gives the worker a looper of its own, for any code in the service
            // that needs one on the calling thread.
            Looper.prepare();
            service.onHandleIntent(video);
        });
        worker.start();
        // The render ends within 10 s, with no output file and the service stopped by itself, all
        // without the main looper running.
        worker.join(10000);
        assertFalse(worker.isAlive());
        assertFalse(output.exists());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
