/*
 * Runs the square photo frame editor: a screen-wide square holding a frame picture, a photo slot
 * placed from JSON dimensions, and a layer of draggable stickers, all captured together as one
 * PNG. The photo comes from an image chooser or a UCrop crop screen. Glide loads it into
 * currentImage, and PhotoTouchListener then moves, scales and rotates it. Horizontal RecyclerViews
 * pick frames, which calls loadFrame, or stickers, which adds a StickerView to stickerLayout and
 * the static stickerViews list. Several views and that list are static so PhotoTouchListener and
 * StickerView can reach them, which means onCreate must assign them first. Saving draws mainFrame
 * on the UI thread and writes it in SaveImageTask; on success it shows an interstitial or opens
 * MyPhotoActivity.
 */
package com.valrelin.happynewyearvideomaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.frame.editor.FrameData;
import app.frame.editor.PhotoTouchListener;
import app.frame.tools.SaveTaskRunnable;
import app.frame.tools.ScanCompletedListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqaurePhotoFrameActivity extends AppCompatActivity {
    /**
     * Static so PhotoTouchListener and StickerView can reach these views; each onCreate reassigns
     * them.
     */
    public static LinearLayout imageEditHeader;
    /**
     * The photo view inside the frame; loadFrame replaces it with a new ImageView on every frame
     * change.
     */
    public static ImageView currentImage;
    /**
     * Every sticker added since onCreate, in creation order, where a sticker's view id is its
     * index plus one. The list never shrinks, so a deleted sticker stays in it and ids stay
     * unique.
     */
    public static ArrayList<StickerView> stickerViews;
    public static RelativeLayout stickerLayout;
    public static LinearLayout bottomHeader;
    public int screenWidth;
    public FrameLayout imageContainer, mainFrame;
    /**
     * URI of the chosen or cropped photo; loadFrame reloads it into each new photo slot.
     */
    public Uri imageUri;
    public ImageView frameImage;
    /**
     * Snapshot of mainFrame taken in SaveImageTask.onPreExecute and recycled in doInBackground.
     */
    public Bitmap capturedBitmap= null;
    /**
     * Set once a photo is loaded and never cleared here. It gates the placeholder click and
     * PhotoTouchListener's header swap.
     */
    public boolean hasImage;
    public FrameLayout framesLayout;
    public InterstitialAd interstitialAd;
    /**
     * The last saved PNG, assigned on the save task's background thread.
     */
    public File outputFile;
    public RelativeLayout stickerOptions;
    public RelativeLayout frameOptions;
    public RecyclerView frameRecycler;
    public RecyclerView stickerRecycler;
    /**
     * The most recently added sticker.
     */
    public StickerView currentSticker;

    /**
     * Handles the bottom-bar and edit-header buttons by view id; any other id does nothing.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.button_background:
                clearStickerSelections();
                // Opening one panel closes the other. Both helpers act only on a view in the
                // opposite state, so a panel already showing is left as is.
                SetInVisibility(stickerOptions);
                SetVisibility(frameOptions);
                return;
            case R.id.button_change_image:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                return;
            case R.id.button_crop:
                Uri uri = imageUri;
                // The crop result is always written to temp.png in StartActivity.storageDir,
                // replacing the previous crop.
                Uri dest = Uri.fromFile(new File(StartActivity.storageDir, "temp.png"));
                Intent intentBuilder = new Intent();
                Bundle b = new Bundle();
                // UCrop reads its input, output and colours from these extras; the colour bundle
                // is merged into the same extras.
                b.putParcelable("com.yalantis.ucrop.InputUri", uri);
                b.putParcelable("com.yalantis.ucrop.OutputUri", dest);

                Bundle bu = new Bundle();
                bu.putInt("com.yalantis.ucrop.ToolbarColor", getResources().getColor(R.color.colorPrimary));
                bu.putInt("com.yalantis.ucrop.StatusBarColor", getResources().getColor(R.color.colorPrimary));
                bu.putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", getResources().getColor(R.color.white));

                b.putAll(bu);

                intentBuilder.setClass(this, UCropActivity.class);
                intentBuilder.putExtras(b);
                startActivityForResult(intentBuilder, UCrop.REQUEST_CROP);
                return;
            case R.id.button_flip:
                ImageView f = currentImage;
                if (f != null) {
                    // Expects the photo's drawable to be a BitmapDrawable, and preScale(-1, 1)
                    // mirrors it left to right. Only the view's bitmap changes: imageUri still
                    // names the unflipped photo, so a later frame change or crop starts from that.
                    final Bitmap original = ((BitmapDrawable) f.getDrawable()).getBitmap();
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    matrix.preScale(-1.0f, 1.0f);
                    final Bitmap flippedImage = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

                    if(flippedImage != null) {
                        ImageView bi = currentImage;
                        if(bi != null)
                            bi.setImageBitmap(flippedImage);
                    }
                }
                return;
            case R.id.button_sticker:
                clearStickerSelections();
                SetVisibility(stickerOptions);
                SetInVisibility(frameOptions);
                return;
            // Close and Done both only swap the headers back; neither undoes an edit.
            case R.id.imageedit_close:
            case R.id.imageedit_done:
                imageEditHeader.setVisibility(View.INVISIBLE);
                bottomHeader.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Opens the image chooser from the placeholder only while no photo is loaded; once hasImage is
     * set, a click no longer reopens it.
     */
    public View.OnClickListener placeholderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!hasImage){
                SetInVisibility(stickerOptions);
                SetInVisibility(frameOptions);
                Intent intentb = new Intent();
                intentb.setType("image/*");
                intentb.setAction("android.intent.action.GET_CONTENT");
                startActivityForResult(Intent.createChooser(intentb, "Select Picture"), 1);

            }
        }
    };

    /**
     * One PhotoTouchListener is shared by every photo view the activity creates, so its pointer
     * state carries across frame changes.
     */
    public View.OnTouchListener imageTouchListener = new PhotoTouchListener(SqaurePhotoFrameActivity.this);

    @Override
    public void onActivityResult(int request, int result, Intent it) {
        super.onActivityResult(request, result, it);

        // Both loads below use original size (Integer.MIN_VALUE is Glide's SIZE_ORIGINAL), no
        // transformation and no caching. A crop written again to the same temp.png URI is
        // therefore read fresh instead of from a cache.
        DecodeFormat config = DecodeFormat.PREFER_ARGB_8888;
        final DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;

        // Request 1 is the image chooser and -1 is RESULT_OK. A null result intent throws
        // NullPointerException, which is caught and logged.
        if (request == 1 && result == -1) {
            try {
                imageUri = it.getData();
                if (imageUri != null) {
                    Glide.with(this).load(imageUri).apply(new RequestOptions()
                            .dontTransform()
                            .error(R.drawable.add_image)
                            .diskCacheStrategy(diskCacheStrategy).skipMemoryCache(true).format(config).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(currentImage);
                    hasImage = true;
                    // From here on, touches on the photo move, scale and rotate it.
                    currentImage.setOnTouchListener(imageTouchListener);

                    // Swaps the bottom bar for the image edit header.
                    imageEditHeader.setVisibility(View.VISIBLE);
                    bottomHeader.setVisibility(View.INVISIBLE);

                } else {
                    Toast.makeText(SqaurePhotoFrameActivity.this, "", Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        // Request 69 is read as a finished crop: the output URI comes from UCrop.EXTRA_OUTPUT_URI
        // and is loaded like a chosen photo, and any exception is logged.
        if (request == 69 && result == RESULT_OK) {

            try {
                imageUri = it.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                if(imageUri == null)
                    Toast.makeText(SqaurePhotoFrameActivity.this, "Cannot retrieve cropped image", Toast.LENGTH_LONG).show();
                else {
                    if (imageUri != null) {
                        Glide.with(this).load(imageUri).apply(new RequestOptions()
                                .dontTransform()
                                .error(R.drawable.add_image)
                                .diskCacheStrategy(diskCacheStrategy).skipMemoryCache(true).format(config).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(currentImage);
                        hasImage = true;
                        currentImage.setOnTouchListener(imageTouchListener);

                        imageEditHeader.setVisibility(View.VISIBLE);
                        bottomHeader.setVisibility(View.INVISIBLE);
                    }
                }

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // A failed crop reports the Throwable stored under UCrop.EXTRA_ERROR.
        if (request == UCrop.REQUEST_CROP && result == UCrop.RESULT_ERROR) {

            final Throwable cropError = (Throwable) it.getSerializableExtra(UCrop.EXTRA_ERROR);
            Toast.makeText(SqaurePhotoFrameActivity.this, "Cannot crop image: " + cropError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.potraitactivity);

        Toolbar toolbar= findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.toolbar_title);
        txtTitle.setText("Sqaure");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.inflateMenu(R.menu.menu_save);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Save first hides the sticker handles and both panels, so the handles are not drawn into
        // the capture taken when the task starts.
        toolbar.getMenu().findItem(R.id.item_save).
                setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        clearStickerSelections();
                        SetInVisibility(stickerOptions);
                        SetInVisibility(frameOptions);

                        // execute receives this String[] as its whole varargs array, which is why
                        // doInBackground can cast its Object[] params to String[].
                        new SaveImageTask().execute(new String[]{""});
                        return false;
                    }
                });


        bottomHeader= findViewById(R.id.bootum_header);
        imageEditHeader= findViewById(R.id.imageedit_header);

        LinearLayout change = findViewById(R.id.button_change_image);
        LinearLayout crop = findViewById(R.id.button_crop);
        LinearLayout flip = findViewById(R.id.button_flip);
        LinearLayout close = findViewById(R.id.imageedit_close);
        LinearLayout done = findViewById(R.id.imageedit_done);

        mainFrame = findViewById(R.id.mainframelayout);
        framesLayout = findViewById(R.id.framesImages);
        frameImage= findViewById(R.id.imgFrame);

        stickerLayout= findViewById(R.id.flSticker);
        // A fresh list on every onCreate; stickers from an earlier instance are dropped.
        stickerViews= new ArrayList<StickerView>();

        DisplayMetrics metrics= new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // the frame area is a square as wide as the screen
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mainFrame.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.widthPixels;
        mainFrame.setLayoutParams(params);

        // Loads frame 0, so the photo slot exists before either picker is used.
        loadFrame(0);

        LinearLayout background= findViewById(R.id.button_background);
        LinearLayout sticker= findViewById(R.id.button_sticker);

        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // onPostExecute skips its own startActivity when interstitialAd.isLoaded() is true, leaving
        // MyPhotoActivity to be started from this callback.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(SqaurePhotoFrameActivity.this, MyPhotoActivity.class));
            }
        });

        // Requests an ad only when none is loading or already loaded.
        if (!interstitialAd.isLoading()) {
            if (!interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }

        frameOptions = findViewById(R.id.rl_frameoption);
        frameRecycler = findViewById(R.id.rv_free_frame);
        frameRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        // FrameData.frames feeds both these thumbnails and loadFrame, so a thumbnail's position is
        // also the index of its frame image and of its profile_ entry in the JSON.
        frameRecycler.setAdapter(new FrameAdapter(SqaurePhotoFrameActivity.this, FrameData.frames));

        stickerOptions = findViewById(R.id.rl_stickeroption);
        stickerRecycler = findViewById(R.id.rv_free_sticker);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        // Sticker thumbnails come from FrameData.stickers and are decoded at full size when
        // tapped.
        stickerRecycler.setAdapter(new StickerAdapter(SqaurePhotoFrameActivity.this, FrameData.stickers));
    }

    /**
     * Slides the view down by its parent's height over 700 ms. It acts
     * only on VISIBLE views, so repeated calls are no-ops. INVISIBLE keeps the view's layout
     * space.
     */
    public void SetInVisibility(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
            translateAnimation.setDuration(700);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            view.startAnimation(translateAnimation);
            // The view is made INVISIBLE at once, yet the slide still plays, because a parent
            // keeps drawing a child with a running animation.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of SetInVisibility: slides up from one parent height below. It acts only on INVISIBLE,
     * so a GONE view is never shown by it.
     */
    public void SetVisibility(final View view) {
        if (view.getVisibility() == View.INVISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            translateAnimation.setDuration(700);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            view.startAnimation(translateAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation. The dialog is built fresh on every press, including the
        // toolbar arrow, which calls this method.
        final View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_back, null);

        final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);

        dlgAlert.setView(dialogView);
        final AlertDialog alertDialog = dlgAlert.create();

        dialogView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Yes hands the press to the dispatcher. With no other callbacks registered, its
                // default runs the platform back handling rather than this override, so the dialog
                // does not open again.
                getOnBackPressedDispatcher().onBackPressed();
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

    /**
     * Hides the handles of every sticker in stickerViews; a failure on one is logged and the loop
     * continues.
     */
    public void clearStickerSelections(){
        for (int i = 0; i < stickerViews.size(); i++) {
            try{
                stickerViews.get(i).hideControls();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows frame i and rebuilds the photo slot from the profile_i entry of FrameData's JSON. The
     * slot is a new FrameLayout holding a new ImageView, so any move, scale or rotation of the
     * previous photo view is lost; only the photo itself comes back from imageUri.
     */
    public void loadFrame(final int i) {
        framesLayout.removeAllViews();
        // the photo slot is positioned once the frame image has been laid out
        frameImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The listener removes itself only after the whole slot is built; if
                        // parsing fails, it stays registered and runs again on the next layout.
                        try {
                            String json = FrameData.loadJson(SqaurePhotoFrameActivity.this);
                            JSONObject jsn = new JSONObject(json);
                            JSONObject dimensions = jsn.getJSONObject("dimensions");
                            JSONArray array = dimensions.getJSONArray("profile_" + i);

                            currentImage = new ImageView(SqaurePhotoFrameActivity.this);
                            imageContainer = new FrameLayout(SqaurePhotoFrameActivity.this);

                            // Slot position and size are given against a Frame_Width by
                            // Frame_Height reference, and only the array's first element is read.
                            int x = array.getJSONObject(0).getInt("x");
                            int y = array.getJSONObject(0).getInt("y");
                            int h = array.getJSONObject(0).getInt("h");
                            int w = array.getJSONObject(0).getInt("w");
                            int frameWidth = array.getJSONObject(0).getInt("Frame_Width");
                            int frameHeight = array.getJSONObject(0).getInt("Frame_Height");

                            if(imageUri != null) {
                                Glide.with(SqaurePhotoFrameActivity.this).load(imageUri)
                                        .apply(new RequestOptions()
                                                .dontTransform()
                                                .error(R.drawable.add_image)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .skipMemoryCache(true)
                                                .format(DecodeFormat.PREFER_ARGB_8888)
                                                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(currentImage);
                                hasImage = true;
                                currentImage.setOnTouchListener(imageTouchListener);
                            }
                            else {

                                currentImage.setImageResource(R.drawable.add_image);
                                currentImage.setOnClickListener(placeholderClickListener);
                            }

                            // The container goes in first and the photo inside it. The params
                            // edited below are the live objects, so the layout already requested
                            // by addView picks them up.
                            framesLayout.addView(imageContainer);
                            imageContainer.addView(currentImage);

                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
                            // Reference units are scaled to the frame image's laid-out size,
                            // multiplying before dividing to keep integer precision. Example: x
                            // 100, Frame_Width 1000 and a 540 px wide frame image give leftMargin
                            // 54; w 600 gives width 324.
                            params.leftMargin = (x * frameImage.getWidth() / frameWidth);
                            params.topMargin = (y * frameImage.getHeight() / frameHeight);
                            // -2 is WRAP_CONTENT, so the container takes the photo's size.
                            params.width = -2;
                            params.height = -2;

                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) currentImage.getLayoutParams();
                            param.width = (w * frameImage.getWidth() / frameWidth);
                            param.height = (h * frameImage.getHeight() / frameHeight);

                            frameImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The frame image loads after the listener is registered, so the layout it triggers builds
        // the slot at the new frame's size.
        Glide.with(this).load(FrameData.frames[i]).into(frameImage);
    }

    public class StickerAdapter extends RecyclerView.Adapter {

        public Context context;
        public int[] thumbIds;
        public StickerAdapter(Context c, int[] ids) {
            thumbIds = ids;
            context = c;
        }

        @Override
        public int getItemCount() {
            return thumbIds.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;

            Glide.with(context).load(thumbIds[position]).placeholder(R.drawable.placebackground).into(stickerViewHolder.unlockView);
            // Lock overlays are hidden for every item, so every sticker can be picked.
            stickerViewHolder.lockView.setVisibility(View.GONE);
            stickerViewHolder.lockIconView.setVisibility(View.GONE);
            stickerViewHolder.unlockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decodes the full resource, then adds the sticker to the layout and the list.
                    // Its id is the list size after adding, one more than its index, which
                    // touchOnView turns back into an index.
                    currentSticker = new StickerView(SqaurePhotoFrameActivity.this, BitmapFactory.decodeResource(getResources(), thumbIds[position]));
                    stickerLayout.addView(currentSticker);
                    stickerViews.add(currentSticker);
                    currentSticker.setimageid(stickerViews.size());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
            return new StickerViewHolder(itemView);
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView lockView;
            public ImageView lockIconView;
            public ImageView unlockView;

            public StickerViewHolder(View v) {
                super(v);
                lockView = v.findViewById(R.id.lock);
                lockIconView = v.findViewById(R.id.lock_icon);
                unlockView = v.findViewById(R.id.unlock);
            }
        }
    }

    public class FrameAdapter extends RecyclerView.Adapter {
        public Context context;
        public int[] thumbIds;

        public FrameAdapter(Context c, int[] ids) {
            thumbIds = ids;
            context = c;
        }

        @Override
        public int getItemCount() {
            return thumbIds.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FrameViewHolder frameViewHolder = (FrameViewHolder) holder;

            Glide.with(context).load(thumbIds[position]).placeholder(R.drawable.placebackground).into(frameViewHolder.unlockView);
            frameViewHolder.lockView.setVisibility(View.GONE);
            frameViewHolder.lockIconView.setVisibility(View.GONE);
            frameViewHolder.unlockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the frame at this adapter position.
                    loadFrame(position);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sqaure, parent, false);
            return new FrameViewHolder(itemView);
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView lockView;
            public ImageView lockIconView;
            public ImageView unlockView;

            public FrameViewHolder(View v) {
                super(v);
                lockView = v.findViewById(R.id.lock);
                lockIconView = v.findViewById(R.id.lock_icon);
                unlockView = v.findViewById(R.id.unlock);
            }
        }
    }

    /**
     * A sticker inflated from image_sticker: the picture plus delete, rotate and scale handles.
     * Dragging the picture moves it through its RelativeLayout margins, the scale handle resizes
     * it around its centre, and the rotate handle turns it about its centre.
     */
    public static class StickerView extends RelativeLayout {
        public RelativeLayout stickerRoot;
        public ImageView stickerImageButton;
        public ImageView scaleButton;
        public ImageView rotateButton;
        /**
         * Size and margins captured when the scale handle goes down.
         */
        public int startWidth;
        public int startHeight;
        public int startLeftMargin;
        public int startTopMargin;
        public float startRotation;

        /**
         * Sticker centre in parent coordinates, captured when the rotate handle goes down.
         */
        public int centerX;
        public int centerY;

        /**
         * Shared by three handlers with different meanings: pointer minus margins while dragging,
         * the raw down point while scaling, and the down vector from the centre, with y pointing
         * up, while rotating.
         */
        public int dragOffsetX = 0;
        public int dragOffsetY = 0;

        public RelativeLayout.LayoutParams layoutParams;

        public RelativeLayout parentLayout;
        public Bitmap stickerBitmap;
        public ImageView deleteButton;
        public ImageView clipartView;


        /**
         * Index of this sticker in stickerViews, taken from its id on each down.
         */
        public int selectedIndex;
        public Context context;
        public LayoutInflater inflater;

        public StickerView(Context context,  Bitmap bitmap) {
            super(context);
            this.context = context;

            this.stickerRoot = this;

            this.centerX = 0;
            this.centerY = 0;

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (this.inflater != null) {
                this.inflater.inflate(R.layout.image_sticker, this, true);
            }

            this.deleteButton = (ImageView) findViewById(R.id.del);
            this.rotateButton = (ImageView) findViewById(R.id.rotate);
            this.scaleButton = (ImageView) findViewById(R.id.sacle);
            this.stickerImageButton = (ImageView) findViewById(R.id.image);

            // 200dp wide, height keeps the bitmap's aspect ratio
            float density = Resources.getSystem().getDisplayMetrics().density;
            // A 400 by 300 bitmap at density 2 gives 400 by 300 px, because the height is 300
            // times 200 / 400 = 150 dp before density. The bitmap must be non-null with a non-zero
            // width.
            this.layoutParams = new RelativeLayout.LayoutParams((int) (((float) 200) * density), (int) (((float) ((bitmap.getHeight() * 200) / bitmap.getWidth())) * density));

            this.stickerRoot.setLayoutParams(this.layoutParams);
            this.clipartView = findViewById(R.id.clipart);
            this.stickerBitmap = bitmap;
            this.clipartView.setImageBitmap(this.stickerBitmap);
            // The tag holds the tint colour; it stays 0 until setColor stores one.
            this.clipartView.setTag(0);
            this.clipartView.setOnTouchListener(new OnTouchListener() {

                public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
                    @Override
                    public boolean onDoubleTap(MotionEvent event) {
                        return false;
                    }
                }
                // Fed only down events, and its double-tap callback consumes nothing.
                public final GestureDetector gestureDetector = new GestureDetector(new TapGestureListener());

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Touching a sticker puts the bottom bar back in place of the edit header.
                    imageEditHeader.setVisibility(View.INVISIBLE);
                    bottomHeader.setVisibility(View.VISIBLE);
                    return touchOnView(view,event);
                }

                public boolean touchOnView(View view, MotionEvent event) {

                    int viewId = 0;

                    // getAction is not masked, so only the first finger's down and all moves
                    // match; a second finger's down or up is ignored.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            viewId = StickerView.this.getimageid();

                            // Ids start at 1, so id minus one is this sticker's list index.
                            selectedIndex = viewId - 1;

                            // show the controls of the touched sticker only
                            for (int i = 0; i < stickerViews.size(); i++) {
                                try{
                                    if (i == selectedIndex) {
                                        stickerViews.get(i).deleteButton.setVisibility(View.VISIBLE);
                                        stickerViews.get(i).rotateButton.setVisibility(View.VISIBLE);
                                        stickerViews.get(i).scaleButton.setVisibility(View.VISIBLE);
                                        stickerViews.get(i).stickerImageButton.setVisibility(View.VISIBLE);

                                    } else {
                                        stickerViews.get(i).hideControls();

                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            StickerView.this.stickerRoot.invalidate();

                            gestureDetector.onTouchEvent(event);
                            StickerView.this.stickerRoot.bringToFront();

                            // The offset between finger and margins keeps the grab point under the
                            // finger. Example: raw X 300 with leftMargin 100 gives offset 200, and
                            // a move to 350 then sets leftMargin 150.
                            dragOffsetX = (int) (event.getRawX() - StickerView.this.layoutParams.leftMargin);
                            StickerView.this.dragOffsetY = (int) (event.getRawY() - StickerView.this.layoutParams.topMargin);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();

                            StickerView.this.parentLayout = (RelativeLayout) StickerView.this.getParent();

                            // keep at least a third of the sticker inside the parent
                            if (x - dragOffsetX > -(StickerView.this.stickerRoot.getWidth() * 2 / 3)) {
                                // Each axis is checked on its own, and a position out of range
                                // leaves that margin unchanged. Example: a 300 px wide sticker in
                                // a 1080 px parent accepts left margins between -200 and 980,
                                // exclusive.
                                if (x - dragOffsetX < StickerView.this.parentLayout.getWidth() - (StickerView.this.stickerRoot.getWidth() / 3)) {
                                    StickerView.this.layoutParams.leftMargin = x - dragOffsetX;
                                }
                            }

                            if (y - dragOffsetY > -(StickerView.this.stickerRoot.getHeight() * 2 / 3)) {
                                if (y - dragOffsetY < StickerView.this.parentLayout.getHeight() - (StickerView.this.stickerRoot.getHeight() / 3)) {
                                    StickerView.this.layoutParams.topMargin = y - dragOffsetY;
                                }
                            }

                            // Large negative right and bottom margins stop RelativeLayout from
                            // shrinking the sticker to the space left after its margin when it is
                            // pushed past the right or bottom edge.
                            StickerView.this.layoutParams.rightMargin = -9999999;
                            StickerView.this.layoutParams.bottomMargin = -9999999;
                            StickerView.this.stickerRoot.setLayoutParams(StickerView.this.layoutParams);
                            break;
                    }
                    return true;
                }

            });
            this.scaleButton.setOnTouchListener(new OnTouchListener() {
                @Override
                @SuppressLint("NewApi")
                public boolean onTouch(View view, MotionEvent event) {
                    int y = (int) event.getRawY();
                    layoutParams = (LayoutParams) stickerRoot.getLayoutParams();
                    switch (event.getAction()) {
                        // Down (0) records the raw point and the starting size and margins; up (1)
                        // does nothing.
                        case 0:
                            stickerRoot.invalidate();
                            dragOffsetX = (int) event.getRawX();
                            dragOffsetY = (int) event.getRawY();
                            startWidth = stickerRoot.getWidth();
                            startHeight = stickerRoot.getHeight();
                            int[] location = new int[2];
                            stickerRoot.getLocationOnScreen(location);
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            int rightMargin = layoutParams.rightMargin;
                            int bottomMargin = layoutParams.bottomMargin;
                            break;
                        case 1:

                            break;
                        case 2:
                            int x = (int) event.getRawX();
                            // The drag is measured from the down point, and its angle is
                            // normalised to [0, 360).
                            float rotation = (float) Math.toDegrees(Math.atan2((double) (y - dragOffsetY), (double) (x - dragOffsetX)));
                            if (rotation < 0.0f) {
                                rotation += 360.0f;
                            }
                            int newWidth = x - dragOffsetX;
                            int newHeight = y - dragOffsetY;
                            double diagonalLength = Math.sqrt((double) ((newWidth * newWidth) + (newHeight * newHeight)));
                            // Projects the drag against the sticker's rotation; dragHeight is the
                            // growth on each side. Example: unrotated, a drag of (30, 40) has
                            // angle 53.13 and length 50, so dragWidth is 30 and dragHeight is 0.8
                            // times 50 = 40. Width and height each grow by 80 and both margins
                            // drop by 40, keeping the centre fixed. Both axes grow by the same
                            // pixels, so the aspect ratio is not kept.
                            int dragWidth = (int) (Math.cos(Math.toRadians((double) (rotation - stickerRoot.getRotation()))) * diagonalLength);
                            int dragHeight = (int) (Math.sin(Math.toRadians((double) (rotation - stickerRoot.getRotation()))) * Math.sqrt((double) ((dragWidth * dragWidth) + (newHeight * newHeight))));
                            int newWidth2 = (dragHeight * 2) + startWidth;
                            newHeight = (dragHeight * 2) + startHeight;
                            // Each axis changes only while its new size exceeds 150 px.
                            if (newWidth2 > 150) {
                                layoutParams.width = newWidth2;
                                layoutParams.leftMargin = startLeftMargin - dragHeight;
                            }
                            if (newHeight > 150) {
                                layoutParams.height = newHeight;
                                layoutParams.topMargin = startTopMargin - dragHeight;
                            }
                            stickerRoot.setLayoutParams(layoutParams);
                            // Fires the sticker's long-click on every resize step, as setColor
                            // also does.
                            stickerRoot.performLongClick();
                            break;
                    }
                    return true;
                }
            });

            this.rotateButton.setOnTouchListener(new OnTouchListener() {
                @Override
                @SuppressLint("NewApi")
                public boolean onTouch(View view, MotionEvent event) {
                    layoutParams = (RelativeLayout.LayoutParams) StickerView.this.stickerRoot.getLayoutParams();
                    StickerView.this.parentLayout = (RelativeLayout) StickerView.this.getParent();

                    int[] parentLocation = new int[2];
                    StickerView.this.parentLayout.getLocationOnScreen(parentLocation);
                    // Pointer position relative to the parent's top-left on screen, so it can be
                    // compared with the margins.
                    int moveX = ((int) event.getRawX()) - parentLocation[0];
                    int moveY = ((int) event.getRawY()) - parentLocation[1];

                    double diffY, diffX;
                    float newRotation;

                    switch (event.getAction()) {
                        case 0:
                            StickerView.this.stickerRoot.invalidate();
                            StickerView.this.startRotation = StickerView.this.stickerRoot.getRotation();

                            // Centre from the margins and the unrotated size. Rotation turns the
                            // view about its centre, so this point stays the centre.
                            StickerView.this.centerX = StickerView.this.layoutParams.leftMargin + StickerView.this.getWidth()/2;
                            StickerView.this.centerY = StickerView.this.layoutParams.topMargin + StickerView.this.getHeight()/2;

                            StickerView.this.dragOffsetX = moveX-StickerView.this.centerX;
                            // Y is flipped so angles follow the maths convention, with
                            // counter-clockwise positive.
                            StickerView.this.dragOffsetY = StickerView.this.centerY-moveY;
                            break;
                        case 2:
                            diffY = Math.toDegrees(Math.atan2(StickerView.this.dragOffsetY, StickerView.this.dragOffsetX));
                            diffX = Math.toDegrees(Math.atan2(StickerView.this.centerY - moveY, moveX - StickerView.this.centerX));
                            // Start angle minus current angle is the clockwise turn, matching the
                            // sign of View rotation, truncated to whole degrees. Example: down
                            // straight right of the centre (0) and now straight below it (-90)
                            // gives 90, a quarter turn clockwise.
                            newRotation = (int) (diffY - diffX);
                            if (newRotation < 0) {
                                newRotation = newRotation + 360;
                            }
                            // Added to the rotation held at down and kept below 360 by the modulo.
                            StickerView.this.stickerRoot.setRotation((StickerView.this.startRotation + newRotation) % 360.0f);

                            break;
                    }

                    return true;

                }
            });
            this.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    StickerView.this.parentLayout = (RelativeLayout) StickerView.this.getParent();
                    // The parent's click runs before the sticker leaves the layout, and the
                    // sticker stays in stickerViews.
                    StickerView.this.parentLayout.performClick();
                    StickerView.this.parentLayout.removeView(StickerView.this.stickerRoot);
                }
            });
        }

        /**
         * INVISIBLE keeps the handles' layout space, so the sticker's size does not change when
         * they hide.
         */
        public void hideControls(){
            this.deleteButton.setVisibility(INVISIBLE);
            this.rotateButton.setVisibility(INVISIBLE);
            this.scaleButton.setVisibility(INVISIBLE);
            this.stickerImageButton.setVisibility(INVISIBLE);
        }


        public void setColor(int color) {
            clipartView.getDrawable().setColorFilter(null);
            // Each output channel is the average of R, G and B (0.33 each) plus the matching
            // channel of color as an offset, clamped to 255. Example: a pixel (90, 120, 150)
            // tinted pure red becomes about (255, 119, 119).
            clipartView.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[] { 0.33f, 0.33f, 0.33f, 0.00f, Color.red(color), 0.33f, 0.33f, 0.33f, 0.00f, Color.green(color), 0.33f, 0.33f, 0.33f, 0.00f, Color.blue(color), 0.00f, 0.00f, 0.00f, 1.00f, 0.00f }));
            clipartView.setTag(color);
            stickerRoot.performLongClick();
        }

        /**
         * Uses the View id as the sticker number that touchOnView reads back.
         */
        public void setimageid(int id) {
            this.setId(id);
        }

        public int getimageid() {
            return this.getId();
        }

    }

    /**
     * Renders mainFrame to a PNG behind a non-cancelable progress dialog, starts a media scan,
     * then moves on to MyPhotoActivity; a PNG that could not be written only shows a toast.
     */
    public class SaveImageTask extends AsyncTask {
        public ProgressDialog progressDialog;

        public SaveImageTask() {
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(SqaurePhotoFrameActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            // The frame is drawn here, on the UI thread; doInBackground only writes this copy.
            mainFrame.setDrawingCacheEnabled(true);
            mainFrame.buildDrawingCache();
            // A copy is taken because destroyDrawingCache recycles the cache bitmap.
            capturedBitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
            mainFrame.destroyDrawingCache();
            mainFrame.setDrawingCacheEnabled(false);
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] args = (String[]) params;
            // A random UUID file name keeps saves from overwriting each other.
            String imagePath = UUID.randomUUID().toString() + ".png";
            String outputPath = StartActivity.christmasFolder + File.separator + imagePath;
            boolean saved;
            try {
                File home = new File(StartActivity.christmasFolder + File.separator);
                // The result of mkdirs is not checked; a folder that already exists is fine.
                home.mkdirs();
                try (OutputStream outputStream = new FileOutputStream(outputPath)) {
                    // compress returns false when it cannot write, and an exception while opening
                    // or writing also marks the save as failed.
                    saved = capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
            // Recycled on both paths, so capturedBitmap is unusable until the next save takes a
            // new one.
            capturedBitmap.recycle();
            System.gc();
            // A PNG that could not be written is not scanned; null tells onPostExecute.
            if (!saved) {
                return null;
            }
            outputFile = new File(StartActivity.christmasFolder + File.separator + imagePath);
            // The scan listener and the extra thread both receive this task; the path is returned
            // as soon as both are started.
            MediaScannerConnection.scanFile(SqaurePhotoFrameActivity.this, new String[]{outputFile.toString()}, null, new ScanCompletedListener(this));
            new Thread(new SaveTaskRunnable(this)).start();
            return outputFile.toString();
        }

        @Override
        public void onPostExecute(Object obj) {
            String result = (String) obj;
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(SqaurePhotoFrameActivity.this, "Cannot save image", Toast.LENGTH_LONG).show();
                return;
            }
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                return;
            }
            startActivity(new Intent(SqaurePhotoFrameActivity.this, MyPhotoActivity.class));
        }
    }


}
