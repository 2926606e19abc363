package com.valrelin.happynewyearvideomaker.videomaker;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.provider.MediaStore;

import com.slideshow.maker.core.TransitionType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Writes the video's frames: for each step from one chosen photo to the next, FRAMES_PER_STEP
 * pictures drawn with the theme sent in "selected_theme", added to app.frames in play order. The
 * writing stops when the render is cancelled (app.creatingImages false), the theme changes or
 * app.frames is cleared for a new start; isImageComplete tells that all frames stand. The frames
 * are app.frameSize pixels square. A chosen photo that can't be read, or a frame that can't be
 * written, stops the service with the "fail_stop_service" broadcast.
 */
public class ImageCreatorService extends IntentService {
    /**
     * Frames from one photo to the next: the seek bar's 30 units a photo, and the encoder's input
     * rate of 30 / secondsPerImage.
     */
    public static final int FRAMES_PER_STEP = 30;
    public static boolean isRunning = false;
    public static volatile boolean isImageComplete = false;

    public ImageCreatorService() {
        super(ImageCreatorService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts arrive on the main thread in order, so a CreateVideoService started after this
        // never sees the flag of the frames written before.
        isImageComplete = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        MyApplication app = MyApplication.instance;
        TransitionType theme = TransitionType.valueOf(intent.getStringExtra("selected_theme"));
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/ImageEditSlideShow");
        dir.mkdirs();
        isRunning = true;
        app.creatingImages = true;
        app.frames.clear();
        int size = app.frameSize;
        Bitmap frame = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Bitmap next = app.selectedFrames.isEmpty() ? null : loadPhoto(app.selectedFrames.get(0).imageUrl, size);
        for (int photo = 1; photo < app.selectedFrames.size(); photo++) {
            Bitmap previous = next;
            next = loadPhoto(app.selectedFrames.get(photo).imageUrl, size);
            if (previous == null || next == null) {
                fail();
                return;
            }
            for (int step = 0; step < FRAMES_PER_STEP; step++) {
                int index = (photo - 1) * FRAMES_PER_STEP + step;
                if (!app.creatingImages || app.transitionType != theme || app.frames.size() != index) {
                    isRunning = false;
                    return;
                }
                canvas.drawColor(Color.BLACK);
                theme.draw(canvas, previous, next, step / (FRAMES_PER_STEP - 1f));
                File file = new File(dir, String.format(Locale.ENGLISH, "frame_%05d.jpg", index));
                boolean isNew = !file.exists();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    fail();
                    return;
                }
                // Registered so that CreateVideoService's clean-up finds and deletes it.
                if (isNew) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                app.frames.add(file.getAbsolutePath());
            }
        }
        isRunning = false;
        isImageComplete = true;
    }

    /**
     * Stops the frames and tells the preview, which closes with a toast.
     */
    private void fail() {
        isRunning = false;
        sendBroadcast(new Intent("fail_stop_service"));
        stopSelf();
    }

    /**
     * The photo at the path, scaled to fit a frame of the size and centred on black; null when
     * the photo can't be read.
     */
    public static Bitmap loadPhoto(String path, int size) {
        Bitmap photo = BitmapFactory.decodeFile(path);
        if (photo == null) {
            return null;
        }
        Bitmap fitted = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fitted);
        canvas.drawColor(Color.BLACK);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                new RectF(0, 0, size, size), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        photo.recycle();
        return fitted;
    }
}
