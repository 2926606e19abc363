/*
 * Creates two videos and an mp3 under BsSlideShow on external storage and opens MyVideoActivity
 * through StartActivity's My Videos button. It then checks the newest-first list, that tapping an
 * entry plays it, and that back starts no other screen.
 */
package com.valrelin.happynewyearvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
    @Test
    public void launcherOpensMyVideosThatListsNewestFirstAndPlaysOne() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "BsSlideShow");
        dir.mkdirs();
        File older = new File(dir, "Video_older.mp4");
        older.createNewFile();
        // The older file gets a fixed timestamp far in the past, while the newer one keeps its
        // creation time. Newest-first order therefore puts Video_newer.mp4 at position 0.
        older.setLastModified(1_000_000L);
        new File(dir, "Video_newer.mp4").createNewFile();
        // The mp3 must not be listed, which is why the expected count is 2.
        new File(dir, "audio.mp3").createNewFile();

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.button_my_videos).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.list_videos);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Video_newer.mp4", list.getAdapter().getItem(0));
        // Opened from the launcher, nothing plays until a video is chosen.
        assertNull(shadowOf(activity.videoView).getVideoPath());
        // In newest-first order, position 1 is the older file, so its absolute path must become
        // the VideoView's source.
        shadowOf(list).performItemClick(1);
        assertEquals(older.getAbsolutePath(), shadowOf(activity.videoView).getVideoPath());
        // Opened from the launcher, back only closes it.
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
