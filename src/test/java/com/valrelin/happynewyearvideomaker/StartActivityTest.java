/*
 * Starts StartActivity with the package's launch intent and checks that its window is shown and
 * that its static christmasFolder and storageDir fields are set after setup.
 */
package com.valrelin.happynewyearvideomaker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void launcherStartsAndSetsTheFolders() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valrelin.happynewyearvideomaker");
        Activity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // isShown needs the decor view to be attached and visible, which holds once setup has run
        // create, start and resume.
        assertTrue(activity.getWindow().getDecorView().isShown());
        assertNotNull(StartActivity.christmasFolder);
        assertNotNull(StartActivity.storageDir);
    }
}
