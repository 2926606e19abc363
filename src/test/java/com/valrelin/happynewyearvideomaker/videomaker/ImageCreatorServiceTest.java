/*
 * Checks slideshow frame generation in two ways. First, ImageCreatorService is run directly on
 * three selected photos and must write thirty JPEG frames per transition step, numbered in play
 * order, with each step starting on one photo and ending on the next. Second, every TransitionType
 * is drawn between two solid 8×8 bitmaps, and its first, middle and last frames are checked.
 * Native graphics mode gives the bitmaps real pixels that can be decoded and compared.
 */
package com.valrelin.happynewyearvideomaker.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.slideshow.maker.core.TransitionType;
import com.video.maker.editor.models.ThemeFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCreatorServiceTest {

    @Test
    public void writesThirtyFramesForEachStepInPlayOrder() throws Exception {
        TestMediaStore.install();
        MyApplication app = MyApplication.instance;
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            app.addSelectedImage(new ThemeFrame(TestMediaStore.addPhoto(app, "Camera", color)));
        }
        app.transitionType = TransitionType.Fade;
        Intent intent = new Intent(app, ImageCreatorService.class).putExtra("selected_theme", app.getSelectedTheme());
        // onHandleIntent runs on the test thread, so every frame is written before the assertions
        // start. The theme extra is the app's current choice, which is Fade here.
        Robolectric.buildService(ImageCreatorService.class, intent).create().get().onHandleIntent(intent);

        assertTrue(ImageCreatorService.isImageComplete);
        assertFalse(ImageCreatorService.isRunning);
        // Three photos give two steps, red to green and green to blue, so 2 × 30 = 60 frames.
        assertEquals(60, app.frames.size());
        for (int i = 0; i < 60; i++) {
            // Frame numbers are zero-padded to five digits, so frame 7 ends in /frame_00007.jpg
            // and name order matches play order.
            assertTrue(app.frames.get(i), app.frames.get(i).endsWith(String.format("/frame_%05d.jpg", i)));
        }
        // Each step starts on its photo and ends on the next one.
        assertCentre(Color.RED, app.frames.get(0));
        // Frame 29 ends step one and frame 30 begins step two, so both must be green.
        assertCentre(Color.GREEN, app.frames.get(29));
        assertCentre(Color.GREEN, app.frames.get(30));
        assertCentre(Color.BLUE, app.frames.get(59));
    }

    @Test
    public void eachTransitionGoesFromThePhotoToTheNext() {
        Bitmap from = solid(Color.RED);
        Bitmap to = solid(Color.BLUE);
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        for (TransitionType type : TransitionType.values()) {
            // At progress 0 a transition must reproduce the source exactly, at 1 the target
            // exactly, and at 0.5 something different from both.
            type.draw(canvas, from, to, 0f);
            assertTrue(type + " first frame", frame.sameAs(from));
            type.draw(canvas, from, to, 0.5f);
            assertFalse(type + " halfway", frame.sameAs(from) || frame.sameAs(to));
            type.draw(canvas, from, to, 1f);
            assertTrue(type + " last frame", frame.sameAs(to));
        }
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Decodes the frame, samples its centre pixel and allows each channel to differ by less than
     * 8, because JPEG shifts colours slightly. For example, a red of 250 passes against 255.
     */
    private static void assertCentre(int expected, String path) {
        Bitmap frame = BitmapFactory.decodeFile(path);
        int actual = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        String message = path + ": " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(actual) - Color.red(expected)) < 8);
        assertTrue(message, Math.abs(Color.green(actual) - Color.green(expected)) < 8);
        assertTrue(message, Math.abs(Color.blue(actual) - Color.blue(expected)) < 8);
    }
}
