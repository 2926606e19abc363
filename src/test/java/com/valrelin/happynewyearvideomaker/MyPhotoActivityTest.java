/*
 * Opens StartActivity with the package's launch intent and puts two .png files and one .txt file
 * in its christmasFolder. It then taps My Photos and checks that MyPhotoActivity starts with a
 * grid of exactly the two PNGs.
 */
package com.valrelin.happynewyearvideomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoActivityTest {
    @Test
    public void launcherOpensMyPhotosListingTheSavedPngs() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valrelin.happynewyearvideomaker");
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // The folder path is read after setup; mkdirs creates the folder if it is not there yet.
        new File(StartActivity.christmasFolder).mkdirs();
        new File(StartActivity.christmasFolder, "a.png").createNewFile();
        new File(StartActivity.christmasFolder, "b.png").createNewFile();
        // The text file in the same folder checks that non-PNG names are left out of the count.
        new File(StartActivity.christmasFolder, "notes.txt").createNewFile();
        start.findViewById(R.id.button_my_photos).performClick();
        // Robolectric records the started intent instead of launching the activity, so the test
        // builds the next screen itself.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MyPhotoActivity.class.getName(), next.getComponent().getClassName());
        Activity myPhotos = Robolectric.buildActivity(MyPhotoActivity.class, next).setup().get();
        // The grid is taken as the first child of the content frame, so MyPhotoActivity's content
        // view must be the RecyclerView itself.
        RecyclerView grid = (RecyclerView) ((ViewGroup) myPhotos.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
