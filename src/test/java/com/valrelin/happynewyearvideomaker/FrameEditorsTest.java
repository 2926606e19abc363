/*
 * Runs every test once per editor. Each run opens StartActivity from the launch intent, taps that
 * editor's button and builds the activity it started. The tests then drive the editor through real
 * clicks, activity results and hand-built touch events. Asynchronous work is awaited by idling the
 * main looper until a condition holds. The test photo is 40 by 20 pixels, with a LEFT half and a
 * RIGHT half, so flips, crops and saved pixels can be checked by color and width.
 */
package com.valrelin.happynewyearvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.frame.tools.FrameResources;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each job of the three photo-frame editors, each editor opened from the launcher's button.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorsTest {
    /**
     * Flipping the photo swaps these two colors, and the save test finds them on either side of
     * the photo's center.
     */
    static final int LEFT = 0xFFFFEB3B;
    static final int RIGHT = 0xFF2196F3;

    /**
     * The test name is the JSON key prefix, so each run reads as frame_, holi_ or profile_.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static List<Object[]> editors() {
        // Each row pairs the launcher button that opens an editor with the prefix of that editor's
        // slot lists in FrameResources' JSON.
        return Arrays.asList(new Object[][]{{R.id.button_landscape, "frame_"}, {R.id.button_portrait, "holi_"}, {R.id.button_square, "profile_"}});
    }

    private final int button;
    private final String jsonKey;
    /**
     * Kept so the save test can pause and stop the editor, as covering it with My Photos would.
     */
    private ActivityController<Activity> editorController;
    private Activity editor;

    public FrameEditorsTest(int button, String jsonKey) {
        this.button = button;
        this.jsonKey = jsonKey;
    }

    @Before
    public void openFromLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valrelin.happynewyearvideomaker");
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        start.findViewById(button).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        editorController = Robolectric.buildActivity(type, intent).setup();
        editor = editorController.get();
        // The photo slot is built asynchronously, so every test starts only once photo() finds it.
        waitFor(() -> photo() != null);
    }

    @Test
    public void pickPhotoLoadsItIntoTheSlotAndShowsTheEditHeader() throws Exception {
        // Tapping the empty slot starts a chooser for result with request code 1; the
        // ACTION_GET_CONTENT intent sits inside it as EXTRA_INTENT.
        photo().performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A result without data must leave the edit header hidden and the placeholder in place;
        // the photo is not 40 wide.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.imageedit_header).getVisibility());
        // A 40-pixel-wide drawable would mean the test photo had been loaded.
        assertFalse(photo().getDrawable().getIntrinsicWidth() == 40);

        // A result carrying the file's Uri loads the 40-wide photo, after which the edit header
        // replaces the bottom header.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photoFile()));
        waitFor(() -> photoBitmap() != null && photoBitmap().getWidth() == 40);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imageedit_header).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.bootum_header).getVisibility());
        editor.findViewById(R.id.button_change_image).performClick();
        // Change image opens the same pick with request code 1.
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void frameStripPlacesTheSlotFromTheJsonAndMovesThePhoto() throws Exception {
        pickPhoto();
        editor.findViewById(R.id.button_background).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_frameoption).getVisibility());
        RecyclerView strip = editor.findViewById(R.id.rv_free_frame);
        // Frame thumbnails bind asynchronously; position 2 must be bound before its unlock view
        // can be clicked.
        waitFor(() -> strip.findViewHolderForAdapterPosition(2) != null);
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.unlock).performClick();
        ImageView frame = editor.findViewById(R.id.imgFrame);
        // Waits until the frame's corner pixel shows the chosen frame picture.
        waitFor(() -> photoBitmap() != null && ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF6A1B9A);

        // Reads the first slot of list prefix+2, for example "holi_2", matching strip position 2.
        JSONObject slot = new JSONObject(FrameResources.readJson(editor)).getJSONObject("dimensions").getJSONArray(jsonKey + 2).getJSONObject(0);
        int width = frame.getWidth();
        int height = frame.getHeight();
        FrameLayout.LayoutParams holder = (FrameLayout.LayoutParams) ((View) photo().getParent()).getLayoutParams();
        // Slot values are in the frame picture's own pixels and are scaled to the view with
        // integer division. For example, x 100 on a 1000-wide frame shown 500 wide gives a left
        // margin of 50.
        assertEquals(slot.getInt("x") * width / slot.getInt("Frame_Width"), holder.leftMargin);
        assertEquals(slot.getInt("y") * height / slot.getInt("Frame_Height"), holder.topMargin);
        assertEquals(slot.getInt("w") * width / slot.getInt("Frame_Width"), photo().getLayoutParams().width);
        assertEquals(slot.getInt("h") * height / slot.getInt("Frame_Height"), photo().getLayoutParams().height);
        // Moving the slot keeps the loaded photo at its 40-pixel width.
        assertEquals(40, photoBitmap().getWidth());
    }

    @Test
    public void stickersAddSelectByIdDragScaleRotateAndDelete() throws Exception {
        editor.findViewById(R.id.button_sticker).performClick();
        RecyclerView strip = editor.findViewById(R.id.rv_free_sticker);
        waitFor(() -> strip.findViewHolderForAdapterPosition(0) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unlock).performClick();
        // Two stickers are added; the layer numbers their views 1 and 2 in the order added.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.unlock).performClick();
        RelativeLayout layer = editor.findViewById(R.id.flSticker);
        assertEquals(2, layer.getChildCount());
        View first = layer.getChildAt(0);
        View second = layer.getChildAt(1);
        assertEquals(1, first.getId());
        assertEquals(2, second.getId());
        shadowOf(Looper.getMainLooper()).idle();

        // Touching first, second, then first again checks that the touched sticker shows all four
        // handles and the other hides them, including when selection moves back.
        for (View touched : new View[]{first, second, first}) {
            touched.findViewById(R.id.clipart).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
            View other = touched == first ? second : first;
            for (int handle : new int[]{R.id.del, R.id.rotate, R.id.sacle, R.id.image}) {
                assertEquals(View.VISIBLE, touched.findViewById(handle).getVisibility());
                assertEquals(View.INVISIBLE, other.findViewById(handle).getVisibility());
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
        int left = params.leftMargin;
        // A move from (50, 50) to (80, 90) shifts the left margin by 80 - 50 = 30.
        first.findViewById(R.id.clipart).dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 80, 90));
        assertEquals(left + 30, params.leftMargin);
        shadowOf(Looper.getMainLooper()).idle();

        int width = first.getWidth();
        View scale = first.findViewById(R.id.sacle);
        scale.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        scale.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 30, 30));
        // Dragging the scale handle by 30 pixels widens the sticker by 60 pixels, twice the move.
        assertEquals(width + 60, ((RelativeLayout.LayoutParams) first.getLayoutParams()).width);
        shadowOf(Looper.getMainLooper()).idle();

        int[] origin = new int[2];
        layer.getLocationOnScreen(origin);
        params = (RelativeLayout.LayoutParams) first.getLayoutParams();
        int centerX = origin[0] + params.leftMargin + first.getWidth() / 2;
        int centerY = origin[1] + params.topMargin + first.getHeight() / 2;
        View rotate = first.findViewById(R.id.rotate);
        // The rotate handle is pressed 50 pixels right of the sticker's center, at 0 degrees. It
        // is moved to 50 pixels below the center, at 90 degrees, so the sticker turns 90 degrees
        // within 1 degree.
        rotate.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, centerX + 50, centerY));
        rotate.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, centerX, centerY + 50));
        assertEquals(90f, first.getRotation(), 1f);

        // Deleting the second sticker leaves only the first in the layer.
        second.findViewById(R.id.del).performClick();
        assertEquals(1, layer.getChildCount());
        assertEquals(first, layer.getChildAt(0));
    }

    @Test
    public void photoDragsPinchesFlipsCropsAndClosesItsHeader() throws Exception {
        pickPhoto();
        ImageView photo = photo();
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        // A one-finger move from (50, 50) to (60, 45) translates the photo by (10, -5).
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 60, 45));
        assertEquals(10f, photo.getTranslationX(), 0.01f);
        assertEquals(-5f, photo.getTranslationY(), 0.01f);
        // The pointer index shifted into the action marks the second finger as pointer 1 going
        // down.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 70, 50));
        // The finger pair goes from 20 pixels apart on a horizontal line to 40 pixels apart on a
        // vertical line. That gives scale 40 / 20 = 2 and a 90-degree turn.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 50, 50, 90));
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(2f, photo.getScaleY(), 0.01f);
        assertEquals(90f, photo.getRotation(), 0.01f);
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 50, 90));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 50, 50));

        editor.findViewById(R.id.button_flip).performClick();
        // After the flip, the RIGHT half sits at x 0 and the LEFT half at x 39.
        assertEquals(RIGHT, photoBitmap().getPixel(0, 0));
        assertEquals(LEFT, photoBitmap().getPixel(39, 0));

        editor.findViewById(R.id.button_crop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // The cropper is only created, and its default result is fed back under request code 69.
        // The photo then drops from 40 to 20 pixels wide.
        Activity cropper = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).create().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> photoBitmap() != null && photoBitmap().getWidth() == 20);

        editor.findViewById(R.id.imageedit_done).performClick();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.imageedit_header).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bootum_header).getVisibility());
        // Lifting a finger on the photo opens the edit header again; close then brings back the
        // bottom header.
        photo().dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imageedit_header).getVisibility());
        editor.findViewById(R.id.imageedit_close).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bootum_header).getVisibility());
    }

    @Test
    public void pinchScaleIsClampedAndRotationWraps() throws Exception {
        pickPhoto();
        ImageView photo = photo();
        // Rotation starts at 170 degrees so the pinch's turn passes 180.
        photo.setRotation(170);
        double angle = Math.toRadians(20);
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 120, 100));
        // The fingers go from 20 pixels apart at 0 degrees to 400 pixels apart at 20 degrees.
        // Scale 400 / 20 = 20 is held to 10, and 170 + 20 = 190 degrees wraps to -170.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, (float) (100 + 400 * Math.cos(angle)), (float) (100 + 400 * Math.sin(angle))));
        assertEquals(10f, photo.getScaleX(), 0.01f);
        assertEquals(-170f, photo.getRotation(), 0.01f);
        // Pinching in stops at half the size, where the photo can still be grabbed.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 120, 100));
        // The second finger comes back 400 pixels away; moving it to 4 pixels away gives a ratio
        // of 0.01.
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 500, 100));
        photo.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 104, 100));
        assertEquals(0.5f, photo.getScaleX(), 0.01f);
    }

    @Test
    public void saveWritesTheFramedPhotoAsPngAndOpensMyPhotos() throws Exception {
        pickPhoto();
        save();
        // Saving runs asynchronously, so the test waits until My Photos has been started.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(MyPhotoActivity.class.getName(), next.getComponent().getClassName());
        // My Photos covers the editor, which Android pauses and stops.
        editorController.pause().stop();

        // Exactly one file must be in the save folder, read from the static that the
        // unwritable-save test changes.
        File[] saved = new File(StartActivity.christmasFolder).listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        View frameArea = editor.findViewById(R.id.mainframelayout);
        assertEquals(frameArea.getWidth(), png.getWidth());
        // Pixel (1, 1) must show the frame picture's color, so the frame is drawn over the whole
        // PNG.
        assertEquals(0xFFC62828, png.getPixel(1, 1));
        int[] photoAt = new int[2];
        photo().getLocationInWindow(photoAt);
        int[] frameAt = new int[2];
        frameArea.getLocationInWindow(frameAt);
        // Computes the photo's center inside the frame area, since the PNG covers that area only.
        int x = photoAt[0] - frameAt[0] + photo().getWidth() / 2;
        int y = photoAt[1] - frameAt[1] + photo().getHeight() / 2;
        // The flipped photo's colors must show up on opposite sides of its center in the saved
        // PNG.
        assertEquals(RIGHT, png.getPixel(x + 10, y));
        assertEquals(LEFT, png.getPixel(x - 10, y));

        Activity myPhotos = Robolectric.buildActivity(MyPhotoActivity.class, next).setup().get();
        // The grid is the single child of My Photos' content view and must list exactly the one
        // saved file.
        RecyclerView grid = (RecyclerView) ((ViewGroup) myPhotos.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, grid.getAdapter().getItemCount());
        waitFor(() -> grid.getChildCount() == 1 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void aSaveThatCanNotBeWrittenSaysSoAndStays() throws Exception {
        pickPhoto();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "file");
        file.createNewFile();
        // Points the save folder below an ordinary file, so the folder cannot be created and the
        // write fails.
        StartActivity.christmasFolder = new File(file, "folder").getPath();
        save();
        waitFor(() -> "Cannot save image".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save starts nothing and the editor stays open.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backAsksFirstNoStaysYesLeaves() {
        editor.onBackPressed();
        // No closes the dialog and keeps the editor; a second back press shows the dialog again,
        // and Yes finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());
    }

    /**
     * Editors expose save either as a button or as a toolbar menu item, so both are tried.
     */
    private void save() {
        View save = editor.findViewById(R.id.button_save);
        if (save != null) {
            save.performClick();
        } else {
            ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_save, 0);
        }
    }

    private void pickPhoto() throws Exception {
        photo().performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // Robolectric records an activity started for result in both of its lists, so this also
        // drops it from the plain list. Later checks then see only what the editor starts
        // afterwards.
        shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photoFile()));
        waitFor(() -> photoBitmap() != null && photoBitmap().getWidth() == 40);
    }

    /**
     * A 40 x 20 photo, its left half LEFT and its right half RIGHT.
     */
    private static Uri photoFile() throws Exception {
        // Fills the bitmap with LEFT first, then paints columns 20 to 39 with RIGHT.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(LEFT);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, RIGHT);
            }
        }
        // Written to the app's cache directory, where the editor reads it back through the file
        // Uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private ImageView photo() {
        FrameLayout slots = editor.findViewById(R.id.framesImages);
        // The first slot holder's first child is the photo. The result is null until the editor
        // has built its slots.
        return slots.getChildCount() == 0 ? null : (ImageView) ((FrameLayout) slots.getChildAt(0)).getChildAt(0);
    }

    private Bitmap photoBitmap() {
        return photo() != null && photo().getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) photo().getDrawable()).getBitmap() : null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries up to 300 times, idling the main looper and sleeping 10 ms each round, about 3
        // seconds in all. The final assert then fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static MotionEvent event(int action, float... xy) {
        // Coordinates come in x, y pairs, so four floats make a two-pointer event with pointer ids
        // 0 and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Every event has down time and event time 0 and unit pressure and size, so only the
        // action and coordinates differ between events.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
