/*
 * Builds a framed picture: the user picks or crops a photo, places it in a frame's photo slot,
 * moves, scales and rotates it, adds stickers and saves the frame area as a PNG. onCreate sizes
 * the frame area to the screen, calls loadFrame(0), starts an interstitial ad load and fills the
 * frame and sticker lists. loadFrame waits for layout, reads the slot bounds from the frame JSON
 * and builds a new mainImageView, which onActivityResult fills with picked or cropped photos.
 * Static fields hand the headers, main image and sticker list to FrameTouchListener and
 * StickerView, so onCreate must assign them before any touch. ImageSaveTask writes the file.
 */
package com.valrelin.happynewyearvideomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frame.tools.FrameClickListener;
import app.frame.tools.FrameResources;
import app.frame.tools.SaveTaskRunnable;
import app.frame.tools.ScanCompletedListener;
import app.frame.tools.StickerClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandscapePhotoFrameActivity extends AppCompatActivity {
    /**
     * Source of the current photo, set by the picker and crop results. It is the crop input, and
     * loadFrame reloads it into each new image view; the flip button does not change it.
     */
    public Uri imageUri;
    public static RelativeLayout stickerLayout;
    /**
     * Snapshot of the frame area, made in ImageSaveTask.onPreExecute and recycled in
     * doInBackground after writing.
     */
    public Bitmap croppedBitmap = null;
    /**
     * The hide loops and ClipartTouchListener look up stickers in this list; ClipartTouchListener
     * takes a sticker's list index as its view id minus one. onCreate replaces it with an empty
     * list.
     */
    public static ArrayList<StickerView> stickerViews;
    /**
     * Header shown while the photo is not being edited; it swaps with headerEdit, one visible and
     * the other invisible.
     */
    public static LinearLayout headerMain;
    public static LinearLayout headerEdit;
    /**
     * Replaced by loadFrame on each frame load, so later Glide loads and listener calls target the
     * view built for the current frame.
     */
    public static ImageView mainImageView;
    /**
     * Set true once a photo URI is loaded and never reset in this class. While it is false, the
     * placeholder click opens the picker; FrameTouchListener shows the edit header on finger up
     * only when it is true.
     */
    public boolean hasPhoto;
    /**
     * Path of the last written PNG, set by doInBackground and handed to the media scanner.
     */
    public File savedFile;
    public StickerView selectedSticker;
    public int screenWidth;
    public FrameLayout framesLayout, mainFrameLayout;
    public FrameLayout frameContainer;
    public ImageView frameImage;
    public RecyclerView framesRecycler;
    public RecyclerView stickersRecycler;
    public RelativeLayout frameOptionLayout;
    public RelativeLayout stickerOptionLayout;
    public InterstitialAd interstitialAd;
    /**
     * Click listener on the placeholder image. It acts only before a photo exists, closing both
     * option panels and opening an image chooser under request code 1.
     */
    public View.OnClickListener pickImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!LandscapePhotoFrameActivity.this.hasPhoto) {
                SetInVisibility(stickerOptionLayout);
                SetInVisibility(frameOptionLayout);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                LandscapePhotoFrameActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            }
        }
    };

    /**
     * One FrameTouchListener is shared by every image view that loadFrame builds and is attached
     * whenever a photo is loaded. It is created in a field initializer, before onCreate runs.
     */
    public View.OnTouchListener imageTouchListener = new FrameTouchListener(this);

    /**
     * Lists frame thumbnails from drawable resource ids in a horizontal RecyclerView; each item's
     * click goes to FrameClickListener with its position.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        public Context context;

        public int[] frameIds;

        public class FrameViewHolder extends RecyclerView.ViewHolder {

            public ImageView lockView;
            public ImageView lockIconView;
            public ImageView unlockView;

            public FrameViewHolder(View view) {
                super(view);
                this.lockView = view.findViewById(R.id.lock);
                this.lockIconView = view.findViewById(R.id.lock_icon);
                this.unlockView = view.findViewById(R.id.unlock);
            }
        }

        public FrameAdapter(Context context, int[] frameIds) {
            this.frameIds = frameIds;
            this.context = context;
        }

        @Override
        public LandscapePhotoFrameActivity.FrameAdapter.FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FrameViewHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_landscape, viewGroup, false));
        }


        /**
         * Every bound item hides both lock views and loads its drawable id through Glide with a
         * placeholder, so no item shows a lock.
         */
        @Override
        public void onBindViewHolder(LandscapePhotoFrameActivity.FrameAdapter.FrameViewHolder holder, int position) {
            (Glide.with(this.context)
                    .load(frameIds[position])
                    .placeholder(R.drawable.placebackground)
            ).into(holder.unlockView);

            holder.lockView.setVisibility(View.GONE);
            holder.lockIconView.setVisibility(View.GONE);
            holder.unlockView.setOnClickListener(new FrameClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }
    }

    /**
     * Saves the frame area in three steps: a UI-thread snapshot in onPreExecute, a PNG write and
     * media scan in doInBackground, and then on the UI thread a toast, an interstitial ad or
     * MyPhotoActivity.
     */
    public class ImageSaveTask extends AsyncTask<String, String, String> {
        public ProgressDialog progress;

        public ImageSaveTask() {
        }

        @Override
        public void onPreExecute() {

            // The non-cancelable progress dialog stays up until onPostExecute dismisses it.
            this.progress = new ProgressDialog(LandscapePhotoFrameActivity.this);
            this.progress.setCancelable(false);
            this.progress.setMessage("Please wait...");
            this.progress.show();
            // The frame is drawn here, on the UI thread; doInBackground only writes this copy.
            // The drawing cache must be enabled and built before getDrawingCache returns the
            // rendered bitmap.
            LandscapePhotoFrameActivity.this.mainFrameLayout.setDrawingCacheEnabled(true);
            LandscapePhotoFrameActivity.this.mainFrameLayout.buildDrawingCache();
            // createBitmap copies the cache, which is destroyed two lines later, so croppedBitmap
            // outlives it.
            LandscapePhotoFrameActivity.this.croppedBitmap = Bitmap.createBitmap(LandscapePhotoFrameActivity.this.mainFrameLayout.getDrawingCache());
            LandscapePhotoFrameActivity.this.mainFrameLayout.destroyDrawingCache();
            LandscapePhotoFrameActivity.this.mainFrameLayout.setDrawingCacheEnabled(false);
        }

        @Override
        public String doInBackground(String... paths) {
            // A random UUID name makes each save a new file instead of overwriting the last one.
            String id = UUID.randomUUID().toString() + ".png";
            String filename = StartActivity.christmasFolder    + File.separator + id;
            boolean saved;
            try {

                // Creates the folder if it is absent. The boolean result is ignored; a missing
                // folder shows up as a failing FileOutputStream, caught below.
                new File(StartActivity.christmasFolder    + File.separator).mkdirs();
                // try-with-resources closes the stream even when compress throws; any exception
                // here turns into saved = false.
                try (FileOutputStream fileOutputStream = new FileOutputStream(filename)) {
                    saved = LandscapePhotoFrameActivity.this.croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                }

            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
            // The snapshot is recycled whether or not the write worked; onPreExecute makes a fresh
            // one for the next save.
            LandscapePhotoFrameActivity.this.croppedBitmap.recycle();
            System.gc();
            // A PNG that could not be written is not scanned; null tells onPostExecute.
            if (!saved) {
                return null;
            }
            LandscapePhotoFrameActivity.this.savedFile = new File(StartActivity.christmasFolder + File.separator + id);
            LandscapePhotoFrameActivity landscapePhotoFrameActivity2 = LandscapePhotoFrameActivity.this;
            // Asks the media scanner to index the new PNG. ScanCompletedListener receives the
            // callback, and the task does not wait for it.
            MediaScannerConnection.scanFile(
                    landscapePhotoFrameActivity2,
                    new String[]{landscapePhotoFrameActivity2.savedFile.toString()},
                    null,
                    new ScanCompletedListener(this));
            // SaveTaskRunnable runs on its own thread, started without waiting for it to finish.
            new Thread(new SaveTaskRunnable(this)).start();
            // A non-null path tells onPostExecute that the write worked.
            return filename;
        }

        @Override
        public void onPostExecute(String result) {
            // Both branches end in MyPhotoActivity. It opens directly when there is no ad object
            // or isLoaded() is false; otherwise it opens after show(), through the AdListener set in
            // onCreate. A PNG that could not be written only shows a toast.
            this.progress.dismiss();
            if (result == null) {
                Toast.makeText(LandscapePhotoFrameActivity.this, "Cannot save image", Toast.LENGTH_LONG).show();
                return;
            }
            InterstitialAd ads = LandscapePhotoFrameActivity.this.interstitialAd;
            if (ads == null || !ads.isLoaded()) {
                LandscapePhotoFrameActivity.this.startActivity(new Intent(LandscapePhotoFrameActivity.this, MyPhotoActivity.class));
                return;
            }

            LandscapePhotoFrameActivity.this.interstitialAd.show();
        }
    }

    /**
     * Sticker made of a clipart image with delete, rotate and scale handles. The view is its own
     * container and moves and resizes through its RelativeLayout margins and size, so it must sit
     * in a RelativeLayout. touchOffsetX and touchOffsetY hold the grab offset when dragging, the
     * down point when scaling and the finger vector from the centre when rotating.
     */
    public static class StickerView extends RelativeLayout {
        /**
         * Size and margins recorded on a scale-handle down; each move resizes from these values,
         * not from the last move.
         */
        public int startHeight;
        /**
         * Rotation at the rotate-handle down; moves add their angle to it.
         */
        public float startRotation;
        public int startLeftMargin;
        public int startTopMargin;
        public int startWidth;
        public RelativeLayout parentLayout, container;
        public RelativeLayout.LayoutParams layoutParams;
        public ImageView deleteView, rotateView, scaleView;
        public ImageView imageView;
        public ImageView clipartView;
        /**
         * List position this sticker took on its last touch, derived from its view id.
         */
        public int index;
        public LayoutInflater inflater;
        public Context context;
        public int touchOffsetX, touchOffsetY, centerX, centerY;
        public Bitmap bitmap;

        final class ClipartTouchListener implements OnTouchListener {

            /**
             * Fed only down events; its double-tap callback returns false and changes nothing.
             */
            private final GestureDetector gestureDetector = new GestureDetector(new DoubleTapListener());

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every touch on a sticker shows the main header and hides the photo edit header.
                LandscapePhotoFrameActivity.headerEdit.setVisibility(View.INVISIBLE);
                LandscapePhotoFrameActivity.headerMain .setVisibility(View.VISIBLE);




                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Takes this sticker's list position as its view id minus one, so a
                        // sticker with id 3 is treated as stickerViews.get(2). That entry shows
                        // its handles and every other entry hides them.
                        StickerView.this.index = StickerView.this.getimageid() - 1;
                        for (int i = 0; i < LandscapePhotoFrameActivity.stickerViews.size(); i++) {
                            try {
                                if (i == StickerView.this.index) {
                                    LandscapePhotoFrameActivity.stickerViews.get(i).deleteView.setVisibility(VISIBLE);
                                    LandscapePhotoFrameActivity.stickerViews.get(i).rotateView.setVisibility(VISIBLE);
                                    LandscapePhotoFrameActivity.stickerViews.get(i).scaleView.setVisibility(VISIBLE);
                                    LandscapePhotoFrameActivity.stickerViews.get(i).imageView.setVisibility(VISIBLE);
                                } else {
                                    LandscapePhotoFrameActivity.stickerViews.get(i).hideControls();
                                }
                            } catch (Exception e) {
                                // A failure on one list entry is printed and the loop carries on.
                                e.printStackTrace();
                            }
                        }
                        StickerView.this.container.invalidate();
                        this.gestureDetector.onTouchEvent(event);
                        // Draws the touched sticker above the others.
                        StickerView.this.container.bringToFront();
                        // Offset from the sticker's left and top margins to the raw finger point.
                        // With the finger at raw x 500 and leftMargin 300 the offset is 200; a
                        // move to 550 then sets leftMargin to 350, keeping the same grab point.
                        StickerView.this.touchOffsetX = (int) (event.getRawX() - StickerView.this.layoutParams.leftMargin);
                        StickerView.this.touchOffsetY = (int) (event.getRawY() - StickerView.this.layoutParams.topMargin);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        StickerView.this.parentLayout = (RelativeLayout) StickerView.this.getParent();
                        // Each axis moves only while at least a third of the sticker stays inside.
                        // For a 300 px wide sticker in a 1080 px parent, leftMargin must be above
                        // -200 and below 980; otherwise it keeps its old value.
                        if (x - StickerView.this.touchOffsetX > -(StickerView.this.container.getWidth() * 2 / 3) && x - StickerView.this.touchOffsetX < StickerView.this.parentLayout.getWidth() - (StickerView.this.container.getWidth() / 3)) {
                            StickerView.this.layoutParams.leftMargin = x - StickerView.this.touchOffsetX;
                        }

                        if (y - StickerView.this.touchOffsetY > -(StickerView.this.container.getHeight() * 2 / 3) && y - StickerView.this.touchOffsetY < StickerView.this.parentLayout.getHeight() - (StickerView.this.container.getHeight() / 3)) {
                            StickerView.this.layoutParams.topMargin = y - StickerView.this.touchOffsetY;
                        }

                        // The very large negative right and bottom margins let a sticker moved
                        // toward the right or bottom edge keep its size instead of being squeezed
                        // by RelativeLayout.
                        StickerView.this.layoutParams.rightMargin = -9999999;
                        StickerView.this.layoutParams.bottomMargin = -9999999;
                        StickerView.this.container.setLayoutParams(StickerView.this.layoutParams);


                        break;
                }

                return true;
            }

            public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }
            }
        }

        final class ScaleTouchListener implements OnTouchListener {

            ScaleTouchListener() {
            }

            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // Layout params are reread on every event, since the other handlers replace this
                // shared field.
                StickerView.this.layoutParams = (LayoutParams) StickerView.this.container.getLayoutParams();
                int w1;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        StickerView.this.container.invalidate();
                        // Raw screen point of the down; moves measure their drag vector from it.
                        StickerView.this.touchOffsetX = x;
                        StickerView.this.touchOffsetY = y;
                        StickerView.this.startWidth = StickerView.this.container.getWidth();

                        StickerView.this.startHeight = StickerView.this.container.getHeight();
                        int[] loc = new int[2];
                        StickerView.this.container.getLocationOnScreen(loc);
                        StickerView.this.startLeftMargin = StickerView.this.layoutParams.leftMargin;
                        StickerView.this.startTopMargin = StickerView.this.layoutParams.topMargin;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // SET SCALING BOX
                        float angle = (float) Math.toDegrees(Math.atan2(y - StickerView.this.touchOffsetY, x - StickerView.this.touchOffsetX));
                        // atan2 gives -180..180; negative angles get 360 added, so -90 becomes
                        // 270.
                        if (angle < 0) {
                            angle += 360.0f;
                        }
                        int xc = x - StickerView.this.touchOffsetX;
                        int yc = y - StickerView.this.touchOffsetY;
                        double d1 = Math.sqrt((xc * xc) + (yc * yc));
                        // The drag length d1 is split by the angle between the drag and the
                        // sticker's rotation: w1 is its part along the rotated x axis, and wc is
                        // the sine part of the vector (w1, yc).
                        w1 = (int) (Math.cos(Math.toRadians(angle - StickerView.this.container.getRotation())) * d1);
                        d1 = Math.sqrt((w1 * w1) + (yc * yc));
                        // Both sides grow by 2 × wc and the margins shift back by wc, so the
                        // sticker grows about its centre. At rotation 0, a drag of (30, 40) gives
                        // angle 53.13, d1 50, w1 30 and wc 40: width and height each grow by 80
                        // and both margins drop by 40. A drag of (0, -30) gives wc -30 and shrinks
                        // both by 60.
                        int wc = (int) (Math.sin(Math.toRadians(angle - StickerView.this.container.getRotation())) * d1);
                        int nw = (wc * 2) + StickerView.this.startWidth;
                        int nh = (wc * 2) + StickerView.this.startHeight;
                        // Width and height are checked separately; a new size of 150 px or less
                        // leaves that dimension and its margin as they were.
                        if (nw > 150) {
                            StickerView.this.layoutParams.width = nw;
                            StickerView.this.layoutParams.leftMargin = StickerView.this.startLeftMargin - wc;
                        }
                        if (nh > 150) {
                            StickerView.this.layoutParams.height = nh;
                            StickerView.this.layoutParams.topMargin = StickerView.this.startTopMargin - wc;
                        }
                        StickerView.this.container.setLayoutParams(StickerView.this.layoutParams);
                        StickerView.this.container.performLongClick();
                        break;
                }
                return true;
            }
        }

        final class RotateTouchListener implements OnTouchListener {

            RotateTouchListener() {
            }

            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                int x;
                int y;
                StickerView.this.layoutParams = (LayoutParams) StickerView.this.container.getLayoutParams();
                StickerView.this.parentLayout = (RelativeLayout) StickerView.this.getParent();
                int[] location = new int[2];
                // Raw points minus the parent's screen position give coordinates in the parent's
                // space, the same space as the margins, so the centre and the finger can be
                // compared.
                StickerView.this.parentLayout.getLocationOnScreen(location);
                x = ((int) event.getRawX()) - location[0];
                y = ((int) event.getRawY()) - location[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        StickerView.this.container.invalidate();
                        StickerView.this.startRotation =  StickerView.this.container.getRotation();
                        // Centre of the sticker, from its margins plus half its size.
                        StickerView.this.centerX = StickerView.this.layoutParams.leftMargin + (StickerView.this.getWidth() / 2);
                        StickerView.this.centerY = StickerView.this.layoutParams.topMargin + (StickerView.this.getHeight() / 2);
                        // Finger vector from the centre, with y flipped so that up is positive, as
                        // atan2 expects.
                        StickerView.this.touchOffsetX = x - StickerView.this.centerX;
                        StickerView.this.touchOffsetY = StickerView.this.centerY - y;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        double startAngle = Math.toDegrees(Math.atan2(StickerView.this.touchOffsetY, StickerView.this.touchOffsetX));

                        double currentAngle = Math.toDegrees(Math.atan2(StickerView.this.centerY - y, x - StickerView.this.centerX));
                        // Start angle minus current angle is positive when the finger turns
                        // clockwise on screen, the same sense as setRotation. A finger moving from
                        // right of the centre (0°) to straight below it (-90°) gives 90, turning
                        // the sticker 90° clockwise. The result is truncated to whole degrees.
                        int angleDiff = (int) (startAngle - currentAngle);

                        // A negative difference is lifted into 0..359, so -30 becomes 330, which
                        // is the same turn.
                        if (angleDiff < 0) {
                            angleDiff = 360 + angleDiff;
                        }
                        // The sum is taken modulo 360; with startRotation 300 and a difference of
                        // 90, the rotation becomes 30.
                        StickerView.this.container.setRotation((StickerView.this.startRotation + angleDiff) % 360);
                        break;

                }
                return true;
            }
        }





        /**
         * The bitmap must have a non-zero width, since the sticker height is derived by dividing
         * by it.
         */
        public StickerView(Context context, Bitmap bitmap) {


            super(context);
            this.touchOffsetX = 0;
            this.touchOffsetY = 0;
            this.centerX = 0;
            this.centerY = 0;
            this.context = context;
            // The sticker is its own container, so the handle listeners move and resize this view.
            this.container = this;





            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (this.inflater != null) {
                this.inflater.inflate(R.layout.image_sticker, this, true);
            }

            this.deleteView = (ImageView) findViewById(R.id.del);
            this.rotateView = (ImageView) findViewById(R.id.rotate);
            this.scaleView = (ImageView) findViewById(R.id.sacle);
            this.imageView = (ImageView) findViewById(R.id.image);
            // Width is 200 dp, and the height keeps the bitmap's aspect ratio in integer math. A
            // 400 × 300 bitmap gives h = 150, and at density 2 the sticker is 400 × 300 px.
            // Density comes from the system display metrics.
            int w = 200;

            int h = bitmap.getHeight() * w / bitmap.getWidth();
            this.layoutParams = new LayoutParams((int) (((float) w) * Resources.getSystem().getDisplayMetrics().density), (int) (((float) h) * Resources.getSystem().getDisplayMetrics().density));


            this.container.setLayoutParams(this.layoutParams);
            this.clipartView = (ImageView) findViewById(R.id.clipart);
            this.bitmap = bitmap;
            this.clipartView.setImageBitmap(bitmap);
            // The tag holds the tint color, 0 until setColor stores one.
            this.clipartView.setTag(Integer.valueOf(0));
            this.clipartView.setOnTouchListener(new ClipartTouchListener());
            this.scaleView.setOnTouchListener(new ScaleTouchListener());
            this.rotateView.setOnTouchListener(new RotateTouchListener());
            this.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete handle clicks the parent and then removes this sticker from it;
                    // the stickerViews list is not changed here.
                    StickerView.this.parentLayout = (RelativeLayout) StickerView.this.getParent();
                    StickerView.this.parentLayout.performClick();
                    StickerView.this.parentLayout.removeView(StickerView.this.container);
                }
            });
        }


        /**
         * Hides the three handles and the image view; the clipart stays visible.
         */
        public void hideControls() {
            this.deleteView.setVisibility(INVISIBLE);
            this.rotateView.setVisibility(INVISIBLE);
            this.scaleView.setVisibility(INVISIBLE);
            this.imageView.setVisibility(INVISIBLE);

        }

        /**
         * The view id doubles as the sticker's list position plus one, as ClipartTouchListener
         * reads it.
         */
        public int getimageid() {

            return getId();
        }

        public void setimageid(int id) {

            setId(id);
        }

        /**
         * Clears any earlier filter, then maps each channel to 0.33 × (R + G + B) plus that
         * channel of color, leaving alpha untouched, so the clipart turns gray and takes a tint. A
         * pixel (90, 120, 150) under pure red gets red 118.8 + 255, capped at 255, and green and
         * blue 118.8.
         */
        public void setColor(int color) {
            this.clipartView.getDrawable().setColorFilter(null);
            this.clipartView.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{0.33f, 0.33f, 0.33f, 0.0f, (float) Color.red(color), 0.33f, 0.33f, 0.33f, 0.0f, (float) Color.green(color), 0.33f, 0.33f, 0.33f, 0.0f, (float) Color.blue(color), 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
            this.clipartView.setTag(Integer.valueOf(color));
            this.container.performLongClick();
        }
    }

    /**
     * Works like FrameAdapter but for stickers: it inflates item_sticker and passes clicks to
     * StickerClickListener, and frameIds here holds sticker drawable ids.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        public Context context;

        public int[] frameIds;

        public class StickerViewHolder extends RecyclerView.ViewHolder {

            public ImageView lockView;
            public ImageView lockIconView;
            public ImageView unlockView;

            public StickerViewHolder(View view) {
                super(view);
                this.lockView = view.findViewById(R.id.lock);
                this.lockIconView = view.findViewById(R.id.lock_icon);
                this.unlockView = view.findViewById(R.id.unlock);
            }
        }

        public StickerAdapter(Context context, int[] frameIds) {
            this.frameIds = frameIds;
            this.context = context;
        }

        @Override
        public LandscapePhotoFrameActivity.StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new StickerViewHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sticker, viewGroup, false));
        }


        @Override
        public void onBindViewHolder(LandscapePhotoFrameActivity.StickerAdapter.StickerViewHolder holder, int position) {
            (Glide.with(this.context)
                    .load(frameIds[position])
                    .placeholder(R.drawable.placebackground)
            ).into(holder.unlockView);

            holder.lockView.setVisibility(View.GONE);
            holder.lockIconView.setVisibility(View.GONE);
            holder.unlockView.setOnClickListener(new StickerClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }
    }

    /**
     * Handles two request codes: 1 from the image picker, and 69 from the UCropActivity started by
     * the crop button, whose error comes back as resultCode 96. A resultCode of -1 is
     * Activity.RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both loads share these options: no transform, no disk or memory cache, ARGB_8888 and
        // original size (Integer.MIN_VALUE is Glide's original-size marker). Skipping the caches
        // matters for crops, which always write the same temp.png, so a new crop is not replaced
        // by an older cached one.
        DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;
        DiskCacheStrategy strategy = DiskCacheStrategy.NONE;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == -1) {
            try {
                this.imageUri = intent.getData();
                if (this.imageUri != null) {
                    Glide.with(this)
                            .load(this.imageUri)
                            .apply(
                                    ((RequestOptions) new RequestOptions().
                                            dontTransform().
                                            error(R.drawable.add_image).
                                            diskCacheStrategy(strategy).
                                            skipMemoryCache(true).
                                            format(format)).
                                            override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            )

                            .into(mainImageView);


                    // The placeholder's click listener stays attached but does nothing once
                    // hasPhoto is true. The touch listener takes over, and the edit header
                    // appears.
                    this.hasPhoto = true;
                    mainImageView.setOnTouchListener(imageTouchListener);
                    headerEdit.setVisibility(View.VISIBLE);
                    headerMain.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(this, "", 1).show();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e2) {
                e2.printStackTrace();
            } catch (Resources.NotFoundException e3) {
                e3.printStackTrace();
            }
        }

        if (requestCode == 69 && resultCode == -1) {
            try {
                // UCropActivity returns the written file under this extra; a missing value only
                // shows a toast.
                this.imageUri = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");

                if (imageUri == null) {
                    Toast.makeText(this, "Cannot retrieve cropped image", 1).show();
                } else if (imageUri != null) {
                    Glide.with(this)
                            .load(this.imageUri)
                            .apply(
                                    ((RequestOptions) new RequestOptions().
                                            dontTransform().
                                            error(R.drawable.add_image).
                                            diskCacheStrategy(strategy).
                                            skipMemoryCache(true).
                                            format(format)).
                                            override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            )
                            .into(mainImageView);


                    this.hasPhoto = true;
                    mainImageView.setOnTouchListener(imageTouchListener);
                    headerEdit.setVisibility(View.VISIBLE);
                    headerMain.setVisibility(View.INVISIBLE);

                }
            } catch (IndexOutOfBoundsException e4) {
                e4.printStackTrace();
                return;
            } catch (Exception e5) {
                e5.printStackTrace();
                return;
            }
        } else if (requestCode == 69 && resultCode == 96) {
            // The crop error comes back as a Throwable under this extra, and its message is shown.
            Throwable cropError = (Throwable) intent.getSerializableExtra("com.yalantis.ucrop.Error");
            Toast.makeText(this, "Cannot crop image: " + cropError.getMessage(), 1).show();
        }
    }

    /**
     * Dispatches the toolbar and header buttons by view id.
     */
    public void myClickHandler(View v) {
        Bitmap original;
        Bitmap flipped;
        int id = v.getId();
        if (id == R.id.button_background) {
            // Hides the sticker handles, then slides the frame panel in and the sticker panel out.
            hideStickerControls();
            SetInVisibility(stickerOptionLayout);
            SetVisibility(frameOptionLayout);
        } else if (id == R.id.button_sticker) {
            hideStickerControls();
            SetVisibility(stickerOptionLayout);
            SetInVisibility(frameOptionLayout);
        } else if (id == R.id.button_change_image) {
            // Unlike the placeholder click, this opens the chooser even when a photo is already
            // present.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        } else if (id == R.id.button_crop) {
            // Crops the current imageUri into temp.png in storageDir, overwriting any earlier
            // crop. The toolbar, status bar and background colors go in the same extras, and the
            // result returns under request code 69.
            Uri sourceUri = this.imageUri;
            Uri destinationUri = Uri.fromFile(new File(StartActivity.storageDir, "temp.png"));
            Intent uCropItent = new Intent();
            Bundle options = new Bundle();
            options.putParcelable("com.yalantis.ucrop.InputUri", sourceUri);
            options.putParcelable("com.yalantis.ucrop.OutputUri", destinationUri);
            Bundle colorOptions = new Bundle();
            colorOptions.putInt("com.yalantis.ucrop.ToolbarColor", getResources().
                    getColor(R.color.colorPrimary));

            colorOptions.putInt("com.yalantis.ucrop.StatusBarColor", getResources().
                    getColor(R.color.colorPrimary));

            colorOptions.putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", getResources().
                    getColor(R.color.white));

            options.putAll(colorOptions);
            uCropItent.setClass(this, UCropActivity.class);
            uCropItent.putExtras(options);
            startActivityForResult(uCropItent, 69);
        } else if (id == R.id.button_flip) {
            ImageView imageView = mainImageView;
            if (imageView != null) {
                // The cast requires the drawable to be a BitmapDrawable.
                original = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                Matrix matrix = new Matrix();
                // preScale(-1, 1) mirrors left to right, and createBitmap applies it to a new
                // filtered bitmap. Only the displayed bitmap changes: imageUri stays the unflipped
                // source, so a later crop or frame change shows the photo unflipped again.
                matrix.preScale(-1.0f, 1.0f);
                flipped = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                if (flipped != null) {
                    ImageView imageView2 = mainImageView;
                    if (imageView2 != null) {
                        imageView2.setImageBitmap(flipped);
                    }
                }
            }
        } else if (id == R.id.imageedit_close || id == R.id.imageedit_done) {
            headerEdit.setVisibility(View.INVISIBLE);
            headerMain.setVisibility(View.VISIBLE);
        } else if (id == R.id.button_save) {
            hideStickerControls();
            SetInVisibility(stickerOptionLayout);
            SetInVisibility(frameOptionLayout);
            // Sticker handles and both option panels are hidden before the task takes its snapshot
            // in onPreExecute, which runs inside execute.
            new ImageSaveTask().execute(new String[]{""});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and a full-screen window (Window.FEATURE_NO_TITLE is 1, FLAG_FULLSCREEN is
        // 1024); the feature request must come before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.lanscapeactivity);

        // The static header fields are set here; FrameTouchListener and the sticker listeners read
        // them on touch.
        headerMain = (LinearLayout) findViewById(R.id.bootum_header);
        headerEdit = (LinearLayout) findViewById(R.id.imageedit_header);
        LinearLayout buttonChange = (LinearLayout) findViewById(R.id.button_change_image);
        LinearLayout buttonCrop = (LinearLayout) findViewById(R.id.button_crop);
        LinearLayout buttonFlip = (LinearLayout) findViewById(R.id.button_flip);
        LinearLayout buttonClose = (LinearLayout) findViewById(R.id.imageedit_close);
        LinearLayout buttonDone = (LinearLayout) findViewById(R.id.imageedit_done);

                mainFrameLayout = (FrameLayout) findViewById(R.id.mainframelayout);
                framesLayout = (FrameLayout) findViewById(R.id.framesImages);
                frameImage = (ImageView) findViewById(R.id.imgFrame);
                stickerLayout = (RelativeLayout)  findViewById(R.id.flSticker);
                // Each onCreate starts with an empty sticker list.
                stickerViews = new ArrayList();
                DisplayMetrics frameDisplayMatrics = new DisplayMetrics();

                getWindowManager().getDefaultDisplay().getMetrics(frameDisplayMatrics);
                screenWidth = frameDisplayMatrics.widthPixels;
                // The frame area takes the full display width and height in pixels; loadFrame
                // scales the photo slot from the size of the frame image inside it.
                RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) mainFrameLayout.getLayoutParams();
                frameParams.width = frameDisplayMatrics.widthPixels;
                frameParams.height = frameDisplayMatrics.heightPixels;

               mainFrameLayout.setLayoutParams(frameParams);
               // Frame 0 is shown first; its photo slot is built later, on layout.
               loadFrame(0);

        LinearLayout backgroundView = (LinearLayout) findViewById(R.id.button_background);
        LinearLayout stickerButtonView = (LinearLayout) findViewById(R.id.button_sticker);

        LinearLayout saveButtonView = (LinearLayout) findViewById(R.id.button_save);

                        this.interstitialAd = new InterstitialAd(this);
                        this.interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
                        // This callback opens MyPhotoActivity; onPostExecute relies on it after
                        // calling show().
                        this.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                LandscapePhotoFrameActivity.this.startActivity(new Intent(LandscapePhotoFrameActivity.this, MyPhotoActivity.class));
                            }
                        });
                        // A load starts only when none is running and no ad is ready.
                        if (!this.interstitialAd.isLoading() && !this.interstitialAd.isLoaded()) {
                            AdRequest.Builder builder = new AdRequest.Builder();
                            this.interstitialAd.loadAd(builder.build());
                        }


                        frameOptionLayout = (RelativeLayout) findViewById(R.id.rl_frameoption);
                        framesRecycler = (RecyclerView) findViewById(R.id.rv_free_frame);

                        // 0 is LinearLayoutManager.HORIZONTAL, so both lists scroll sideways.
                        this.framesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
                        this.framesRecycler.setAdapter(new FrameAdapter(this, FrameResources.frames));

                        this.stickerOptionLayout = (RelativeLayout) findViewById(R.id.rl_stickeroption);

                        this.stickersRecycler = (RecyclerView) findViewById(R.id.rv_free_sticker);
                        this.stickersRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
                        this.stickersRecycler.setAdapter(new StickerAdapter(this, FrameResources.stickers));
                        return;





    }

    /**
     * Slides the view down by one parent height over 700 ms. It
     * does nothing unless the view is VISIBLE, so repeated calls do not replay the animation.
     */
    public void SetInVisibility(View layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
            animation.setDuration(700);
            animation.setInterpolator(new AccelerateInterpolator());
            layout.startAnimation(animation);
            layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of SetInVisibility: slides the view up into place from one parent height below over
     * 700 ms. It acts only when the view is INVISIBLE, so a GONE view stays hidden.
     */
    public void SetVisibility(View layout) {
        if (layout.getVisibility() == View.INVISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            animation.setDuration(700);
            animation.setInterpolator(new AccelerateInterpolator());
            layout.startAnimation(animation);
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation: yes dismisses the dialog and runs the normal back handling,
        // and no only dismisses it.
        View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_back, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        dialogView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                LandscapePhotoFrameActivity.super.onBackPressed();
            }
        });
        dialogView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void hideStickerControls() {
        // Each sticker is hidden inside its own try, so one failure doesn't stop the rest.
        for (int i = 0; i < stickerViews.size(); i++) {
            try {
                (stickerViews.get(i)).hideControls();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the old slot, then waits for a layout pass so that frameImage has its real size
     * before the slot is placed. The Glide load of the frame drawable into frameImage starts after
     * the listener is registered.
     */
    public void loadFrame(final int index) {
        this.framesLayout.removeAllViews();
        this.frameImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The dimensions JSON holds one array per frame, named frame_ plus the index.
                    // Its first object gives the photo slot in the frame's own pixels (x, y, w, h)
                    // and the frame's full size (Frame_Width, Frame_Height).
                    JSONArray frame_jsonArray = new JSONObject(FrameResources.readJson(LandscapePhotoFrameActivity.this)).getJSONObject("dimensions").getJSONArray("frame_" + index);
                    mainImageView = new ImageView(LandscapePhotoFrameActivity.this);
                    frameContainer = new FrameLayout(LandscapePhotoFrameActivity.this);
                    int imgLeftMargin = frame_jsonArray.getJSONObject(0).getInt("x");
                    int imgTopMargin = frame_jsonArray.getJSONObject(0).getInt("y");
                    int imgHeight = frame_jsonArray.getJSONObject(0).getInt("h");
                    int imgWidth = frame_jsonArray.getJSONObject(0).getInt("w");
                    int frameWidth = frame_jsonArray.getJSONObject(0).getInt("Frame_Width");
                    int frameHeight = frame_jsonArray.getJSONObject(0).getInt("Frame_Height");

                    // A photo already chosen is reloaded into the new view with the same Glide
                    // options as onActivityResult; otherwise the add-image placeholder waits for a
                    // click.
                    if (imageUri != null) {
                        Glide.with(LandscapePhotoFrameActivity.this).load(imageUri).apply(((RequestOptions) new RequestOptions().dontTransform().
                                        error( R.drawable.add_image).
                                        diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).
                                        format(DecodeFormat.PREFER_ARGB_8888)).
                                        override(Integer.MIN_VALUE, Integer.MIN_VALUE)).
                                into(mainImageView);


                        hasPhoto = true;
                        mainImageView.setOnTouchListener(imageTouchListener);
                    } else {
                        mainImageView.setImageResource(R.drawable.add_image);
                        mainImageView.setOnClickListener(pickImageClickListener);
                    }
                    // The views are added before their layout params are read, because addView is
                    // what gives them FrameLayout.LayoutParams.
                    framesLayout.addView(frameContainer);
                    frameContainer.addView(mainImageView);
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) frameContainer.getLayoutParams();
                    // Slot bounds scale from frame pixels to the displayed frame. With frameImage
                    // 1080 px wide, Frame_Width 1500 and x 300, leftMargin is 1080 × 300 / 1500 =
                    // 216; integer math truncates.
                    frameLayoutParams.leftMargin = (frameImage.getWidth() * imgLeftMargin) / frameWidth;
                    frameLayoutParams.topMargin = (frameImage.getHeight() * imgTopMargin) / frameHeight;
                    // -2 is WRAP_CONTENT, so the container takes the image view's size.
                    frameLayoutParams.width = -2;
                    frameLayoutParams.height = -2;
                    FrameLayout.LayoutParams mainImageLayoutParams = (FrameLayout.LayoutParams) mainImageView.getLayoutParams();
                    mainImageLayoutParams.width = (frameImage.getWidth() * imgWidth) / frameWidth;
                    mainImageLayoutParams.height = (frameImage.getHeight() * imgHeight) / frameHeight;
                    // The listener is removed only after a run that gets this far; after a caught
                    // exception it stays registered and tries again on the next layout.
                    frameImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                } catch (IndexOutOfBoundsException exception_b) {
                    exception_b.printStackTrace();
                } catch (OutOfMemoryError exception_c) {
                    exception_c.printStackTrace();
                }
            }
        });
        (Glide.with(this).load(FrameResources.frames[index])).into(this.frameImage);
    }
}
