/*
 * Edits a portrait frame: a frame picture, the user's photo placed in a slot read from JSON, and
 * stickers above both, all saved together as one PNG. onCreate wires the views, loads frame 0,
 * requests an interstitial and fills two horizontal pickers. A frame tap rebuilds the photo slot
 * through loadFrame, and a sticker tap adds a StickerView to stickerLayer and to the static
 * stickers list. Picking an image (request 1) or cropping it (request 69) loads it into photoImage
 * with Glide and attaches PhotoTouchListener. Static fields let PhotoTouchListener and StickerView
 * reach views without a reference, so they belong to the most recently created instance.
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
import android.graphics.Matrix;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.photoframe.util.FrameUtils;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortraitPhotoFrameActivity extends AppCompatActivity {

    /**
     * Static so PhotoTouchListener and StickerView can toggle them. The code keeps them swapped,
     * with one VISIBLE and the other INVISIBLE.
     */
    public static LinearLayout bottomHeader, imageEditHeader;

    public ImageView frameImage;
    /**
     * Replaced on every loadFrame layout pass and null before the first one.
     */
    public static ImageView photoImage;
    /**
     * Recreated in onCreate. Each sticker's view id is its 1-based position here, and StickerView
     * finds itself by that id.
     */
    public static ArrayList<StickerView> stickers;
    public static RelativeLayout stickerLayer;
    public RecyclerView frameRecycler, stickerRecycler;
    public RelativeLayout frameOptions, stickerOptions;
    public FrameLayout framesContainer;
    public FrameLayout frameHolder;
    public FrameLayout mainFrame;
    public File outputFile;
    /**
     * Filled in onPreExecute, then written and recycled in doInBackground.
     */
    public Bitmap savedBitmap = null;
    public int screenWidth;


    public Uri imageUri;
    public InterstitialAd interstitialAd;


    /**
     * Set once an image URI is loaded into photoImage. After that pickImageListener does nothing
     * and a lift on the photo shows the edit header.
     */
    public boolean hasPhoto;
    public StickerView selectedSticker;


    /**
     * loadFrame attaches this only when no image URI exists yet. The chooser result comes back
     * under request code 1.
     */
    public View.OnClickListener pickImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!hasPhoto) {
                SetInVisibility(stickerOptions);
                SetInVisibility(frameOptions);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                PortraitPhotoFrameActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
            }
        }
    };
    /**
     * One instance serves every photoImage that loadFrame creates, so its pointer and scale state
     * carry across frame changes.
     */
    public View.OnTouchListener touchListener = new PhotoTouchListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.potraitactivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Portrait");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Sticker controls are hidden before saving so they are not drawn into the
                // captured bitmap.
                hideStickerControls();
                SetInVisibility(stickerOptions);
                SetInVisibility(frameOptions);
                new SaveImageTask().execute("");
                return false;
            }
        });
        bottomHeader = (LinearLayout) findViewById(R.id.bootum_header);
        imageEditHeader = (LinearLayout) findViewById(R.id.imageedit_header);
        LinearLayout buttonChangeImage = (LinearLayout) findViewById(R.id.button_change_image);
        LinearLayout buttonCrop = (LinearLayout) findViewById(R.id.button_crop);
        LinearLayout buttonFlip = (LinearLayout) findViewById(R.id.button_flip);
        LinearLayout mImageeditClose = (LinearLayout) findViewById(R.id.imageedit_close);
        LinearLayout mImageeditDone = (LinearLayout) findViewById(R.id.imageedit_done);
        mainFrame = (FrameLayout) findViewById(R.id.mainframelayout);
        framesContainer = (FrameLayout) findViewById(R.id.framesImages);
        frameImage = (ImageView) findViewById(R.id.imgFrame);
        stickerLayer = (RelativeLayout) findViewById(R.id.flSticker);
        stickers = new ArrayList<>();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // The cast assumes mainFrame's parent is a RelativeLayout; the frame is sized to the full
        // screen width and height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainFrame.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        mainFrame.setLayoutParams(params);

        // Needs framesContainer and frameImage, so it must come after their lookups.
        loadFrame(0);
        LinearLayout buttonBackground = (LinearLayout) findViewById(R.id.button_background);
        LinearLayout buttonSticker = (LinearLayout) findViewById(R.id.button_sticker);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // The onAdClosed override opens MyPhotoActivity. onPostExecute opens the same screen itself in its
        // else branch.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(PortraitPhotoFrameActivity.this, MyPhotoActivity.class));
            }
        });
        // A new ad request is sent only when none is loading or loaded.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }


        frameOptions = (RelativeLayout) findViewById(R.id.rl_frameoption);
        frameRecycler = (RecyclerView) findViewById(R.id.rv_free_frame);
        // Orientation 0 is horizontal, not reversed.
        frameRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        frameRecycler.setAdapter(new FrameAdapter(PortraitPhotoFrameActivity.this, FrameUtils.frameThumbnail));
        stickerOptions = (RelativeLayout) findViewById(R.id.rl_stickeroption);
        stickerRecycler = (RecyclerView) findViewById(R.id.rv_free_sticker);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        stickerRecycler.setAdapter(new StickerAdapter(PortraitPhotoFrameActivity.this, FrameUtils.stickerThumbnail));
    }

    /**
     * Captures mainFrame's drawing cache into a new PNG under StartActivity.christmasFolder and
     * hands the file to the media scanner. After that it leaves for MyPhotoActivity or calls
     * interstitialAd; a PNG that could not be written only shows a toast.
     */
    public class SaveImageTask extends AsyncTask<String, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... strings) {

            // A random UUID name keeps each save from overwriting earlier ones.
            String imageuuid = UUID.randomUUID().toString() + ".png";
            String str = StartActivity.christmasFolder + File.separator + imageuuid;
            boolean saved;
            try {
                File file = new File(StartActivity.christmasFolder + File.separator);
                // The mkdirs result is ignored; if the folder is still missing, opening the stream
                // throws and saved becomes false.
                file.mkdirs();
                try (OutputStream fileOutputStream = new FileOutputStream(str)) {
                    // PNG is lossless, so the quality value 100 has no effect.
                    saved = savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
            // savedBitmap must not be drawn after this.
            savedBitmap.recycle();
            System.gc();
            // A PNG that could not be written is not scanned; null tells onPostExecute.
            if (!saved) {
                return null;
            }
            // Points to the same path as str.
            outputFile = new File(StartActivity.christmasFolder + File.separator + imageuuid);
            // Makes the new file visible to media apps; the completion callback does nothing.
            MediaScannerConnection.scanFile(PortraitPhotoFrameActivity.this, new String[]{outputFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });

            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();
            // A non-null path tells onPostExecute the save worked.
            return str;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(PortraitPhotoFrameActivity.this);
            // Not cancelable, so the user cannot edit the frame while the save runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            // The frame is drawn here, on the UI thread; doInBackground only writes this copy.
            mainFrame.setDrawingCacheEnabled(true);
            mainFrame.buildDrawingCache();
            savedBitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
            mainFrame.destroyDrawingCache();
            mainFrame.setDrawingCacheEnabled(false);
        }

        @Override
        public void onPostExecute(String s) {
            // The dialog is dismissed before either outcome.
            progressDialog.dismiss();
            if (s == null) {
                Toast.makeText(PortraitPhotoFrameActivity.this, "Cannot save image", Toast.LENGTH_LONG).show();
                return;
            }

            // When interstitialAd is non-null and isLoaded() returns true, show() is called and this method
            // does not open MyPhotoActivity itself.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                startActivity(new Intent(PortraitPhotoFrameActivity.this, MyPhotoActivity.class));
            }
        }
    }

    /**
     * Slides a VISIBLE view down over 700 ms and marks it INVISIBLE. Views in any other
     * state are left alone, so repeated calls do nothing extra.
     */
    public void SetInVisibility(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            // Relative to the parent, a y delta of 1.0 is one parent height.
            // For example, with a 1000 px parent the view moves 1000 px down.
            TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
            animate.setDuration(700);
            animate.setInterpolator(new AccelerateInterpolator());
            v.startAnimation(animate);
            // The parent still draws a child whose animation is running, so the slide is seen even
            // though the state changes at once.
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The reverse of SetInVisibility. It acts only on INVISIBLE views and leaves GONE ones
     * alone.
     */
    public void SetVisibility(View v) {
        if (v.getVisibility() == View.INVISIBLE) {
            // Starts one parent height below and slides up to its layout position.
            TranslateAnimation animate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            animate.setDuration(700);
            animate.setInterpolator(new AccelerateInterpolator());
            v.startAnimation(animate);
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the clicked view's id. The background and sticker buttons keep the frame and
     * sticker panels mutually exclusive.
     */
    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.button_background) {

            hideStickerControls();
            SetInVisibility(stickerOptions);
            SetVisibility(frameOptions);

        } else if (id == R.id.button_sticker) {

            hideStickerControls();
            SetVisibility(stickerOptions);
            SetInVisibility(frameOptions);

        } else if (id == R.id.button_change_image) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            // Same request code as pickImageListener, but it opens the chooser even when a photo
            // is already loaded.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        } else if (id == R.id.button_crop) {
            // Crops the last picked or cropped URI, so repeated crops build on each other.
            Uri imageUri = this.imageUri;
            // Every crop writes to the same temp.png in StartActivity.storageDir and overwrites
            // the previous one.
            Uri destinationUri = Uri.fromFile(new File(StartActivity.storageDir, "temp.png"));
            Intent starter = new Intent();
            Bundle args = new Bundle();
            // These extra keys are the names uCrop reads for input, output and colours.
            args.putParcelable("com.yalantis.ucrop.InputUri", imageUri);
            args.putParcelable("com.yalantis.ucrop.OutputUri", destinationUri);
            Bundle options = new Bundle();

            options.putInt("com.yalantis.ucrop.ToolbarColor", PortraitPhotoFrameActivity.this.getResources().getColor(R.color.colorPrimary));

            options.putInt("com.yalantis.ucrop.StatusBarColor", PortraitPhotoFrameActivity.this.getResources().getColor(R.color.colorPrimary));

            options.putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", PortraitPhotoFrameActivity.this.getResources().getColor(R.color.white));

            args.putAll(options);
            starter.setClass(this, UCropActivity.class);
            starter.putExtras(args);
            // Request code 69 is matched in onActivityResult.
            startActivityForResult(starter, 69);
        } else if (id == R.id.button_flip) {

            if (photoImage != null) {
                // The drawable must be a BitmapDrawable; any other type fails this cast.
                Bitmap image = ((BitmapDrawable) photoImage.getDrawable()).getBitmap();
                Matrix matrix = new Matrix();
                // preScale(-1, 1) mirrors horizontally. createBitmap shifts the result back into
                // the positive range, so a 400 px wide image stays 400 px wide.
                matrix.preScale(-1, 1);
                Bitmap finalImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                        image.getHeight(), matrix, true);
                if (finalImage != null) {
                    if (photoImage != null) {
                        photoImage.setImageBitmap(finalImage);
                    }
                }
            }

        } else if (id == R.id.imageedit_close || id == R.id.imageedit_done) {
            // Close and done both just swap the headers back.
            imageEditHeader.setVisibility(View.INVISIBLE);
            bottomHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; a cancelled chooser changes nothing.
        if (requestCode == 1 && resultCode == -1) {
            try {
                imageUri = data.getData();
                if (imageUri != null) {
                    // Integer.MIN_VALUE is Glide's original-size marker. Memory and disk caches
                    // are skipped, so the same URI is decoded again each time.
                    Glide.with(this).load(imageUri).apply(((RequestOptions) new RequestOptions()
                            .dontTransform().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888)).override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                            .into(photoImage);
                    hasPhoto = true;
                    photoImage.setOnTouchListener(touchListener);
                    imageEditHeader.setVisibility(View.VISIBLE);
                    bottomHeader.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(this, "",
                            Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (IndexOutOfBoundsException e3) {
                e3.printStackTrace();
            } catch (Resources.NotFoundException e4) {
                e4.printStackTrace();
            }
        }
        if (requestCode == 69 && resultCode == -1) {
            try {
                // uCrop returns the cropped file's URI under its output key.
                imageUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                if (imageUri == null) {
                    Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_LONG).show();
                } else if (null != imageUri) {
                    Glide.with(this).load(imageUri).apply(((RequestOptions) new RequestOptions()
                            .dontTransform().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888)).override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                            .into(photoImage);
                    hasPhoto = true;
                    photoImage.setOnTouchListener(touchListener);
                    imageEditHeader.setVisibility(View.VISIBLE);
                    bottomHeader.setVisibility(View.INVISIBLE);
                }
            } catch (IndexOutOfBoundsException e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        } else if (requestCode == 69 && resultCode == 96) {
            Throwable cropError = (Throwable) data.getSerializableExtra("com.yalantis.ucrop.Error");
            Toast.makeText(this, "Cannot crop image: " + cropError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back never leaves directly. Only the yes button proceeds, by calling the back dispatcher, and the
     * toolbar's navigation icon also comes here.
     */
    @Override
    public void onBackPressed() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogview = inflater.inflate(R.layout.dialog_back, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogview);
        final AlertDialog dialog = builder.create();
        dialogview.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dispatcher's fallback runs the framework's back handling rather than this
                // override, so the dialog does not reopen.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        dialogview.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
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
        // One sticker that throws does not stop the others from being hidden.
        for (int i = 0; i < stickers.size(); i++) {
            try {
                stickers.get(i).hideControls();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the photo slot for frame index. The slot geometry is read after frameImage is laid
     * out, because it is scaled to frameImage's measured size.
     */
    public void loadFrame(final int index) {
        // Removes the previous holder and photo view; a new pair is built in the layout callback.
        framesContainer.removeAllViews();
        // Runs when the frame picture set below causes a layout. The listener removes itself only
        // after a full successful pass, so after an exception it runs again on the next layout.
        frameImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Only the first entry under dimensions with key "holi_" plus the index is
                    // used; it gives the slot's x, y, w, h and the frame's own pixel size.
                    JSONArray frameArray = new JSONObject(FrameUtils.loadJson(PortraitPhotoFrameActivity.this)).getJSONObject("dimensions").getJSONArray("holi_"+index);
                    photoImage = new ImageView(PortraitPhotoFrameActivity.this);
                    frameHolder = new FrameLayout(PortraitPhotoFrameActivity.this);
                    final int x1 = frameArray.getJSONObject(0).getInt("x");
                    final int y1 = frameArray.getJSONObject(0).getInt("y");
                    final int h1 = frameArray.getJSONObject(0).getInt("h");
                    final int w1 = frameArray.getJSONObject(0).getInt("w");
                    final int fWidth = frameArray.getJSONObject(0).getInt("Frame_Width");
                    final int fHeight = frameArray.getJSONObject(0).getInt("Frame_Height");
                    // A photo already chosen is carried over to the new frame.
                    if (imageUri != null) {
                        Glide.with(PortraitPhotoFrameActivity.this).load(imageUri)
                                .apply(((RequestOptions) new RequestOptions().dontTransform().error(R.drawable.add_image).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888)).override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                                .into(photoImage);
                        hasPhoto = true;
                        photoImage.setOnTouchListener(touchListener);
                    } else {
                        photoImage.setImageResource(R.drawable.add_image);
                        photoImage.setOnClickListener(pickImageListener);
                    }
                    // The holder is added before its params are read, so getLayoutParams returns
                    // FrameLayout params made by the container.
                    framesContainer.addView(frameHolder);
                    frameHolder.addView(photoImage);
                    // The photo slot is given in frame pixels; scale it to the displayed frame size
                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) frameHolder.getLayoutParams();
                    // Integer math, multiplied before dividing. With x1 = 100, Frame_Width = 1000
                    // and a 500 px wide frameImage, the margin is 50.
                    layoutParams1.leftMargin = x1 * frameImage.getWidth() / fWidth;
                    layoutParams1.topMargin = y1 * frameImage.getHeight() / fHeight;
                    // -2 is WRAP_CONTENT, so the holder takes the photo view's size.
                    layoutParams1.width = -2;
                    layoutParams1.height = -2;
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) photoImage.getLayoutParams();
                    // With w1 = 600, Frame_Width = 1000 and a 500 px frameImage, the photo is 300
                    // px wide.
                    layoutParams2.width = frameImage.getWidth() * w1 / fWidth;
                    layoutParams2.height = frameImage.getHeight() * h1 / fHeight;
                    frameImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (IndexOutOfBoundsException e2) {
                    e2.printStackTrace();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }
        });
        // The thumbnail array also serves as the full frame picture, and the same index picks the
        // JSON key.
        Glide.with(this).load(FrameUtils.frameThumbnail[index]).into(frameImage);
    }

    /**
     * Shows frame thumbnails; tapping one calls loadFrame with that adapter position.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        public Context context;
        public int[] frameIds;

        public FrameAdapter(Context context, int[] sticker) {
            this.frameIds = sticker;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_potriat, parent, false);
            PortraitPhotoFrameActivity.FrameAdapter.FrameViewHolder holder = new PortraitPhotoFrameActivity.FrameAdapter.FrameViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            FrameViewHolder holder = (FrameViewHolder) viewHolder;
            (Glide.with(context).load(frameIds[position]).placeholder(R.drawable.placebackground)).into(holder.unlockView);
            // Lock overlays are always hidden, so every frame can be chosen.
            holder.lockView.setVisibility(View.GONE);
            holder.lockIconView.setVisibility(View.GONE);
            holder.unlockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadFrame(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {

            public ImageView lockView, unlockView, lockIconView;

            public FrameViewHolder(View inflate) {
                super(inflate);
                this.lockView = (ImageView) inflate.findViewById(R.id.lock);
                this.lockIconView = (ImageView) inflate.findViewById(R.id.lock_icon);
                this.unlockView = (ImageView) inflate.findViewById(R.id.unlock);
            }

        }
    }

    /**
     * Shows sticker thumbnails; tapping one places a new StickerView using the same resource id.
     */
    public class StickerAdapter extends RecyclerView.Adapter {

        public Context context;
        public int[] stickerIds;

        public StickerAdapter(Context context, int[] sticker) {
            this.stickerIds = sticker;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
            PortraitPhotoFrameActivity.StickerAdapter.StickerViewHolder holder = new PortraitPhotoFrameActivity.StickerAdapter.StickerViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            StickerViewHolder holder = (StickerViewHolder) viewHolder;
            (Glide.with(context).load(stickerIds[position]).placeholder(R.drawable.placebackground)).into(holder.unlockView);
            holder.lockView.setVisibility(View.GONE);
            holder.lockIconView.setVisibility(View.GONE);
            holder.unlockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full resource is decoded for each tap, so each sticker has its own
                    // bitmap.
                    StickerView stickerView = new StickerView(PortraitPhotoFrameActivity.this, BitmapFactory.decodeResource(getResources(), stickerIds[position]));
                    stickers.add(stickerView);
                    // the id is the sticker's 1-based position in the stickers list
                    stickerView.setimageid(stickers.size());
                    stickerLayer.addView(stickerView);
                    // The latest added sticker becomes selectedSticker.
                    selectedSticker = stickerView;
                }
            });

        }

        @Override
        public int getItemCount() {
            return stickerIds.length;
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {

            public ImageView lockView, unlockView, lockIconView;

            public StickerViewHolder(View inflate) {
                super(inflate);
                this.lockView = (ImageView) inflate.findViewById(R.id.lock);
                this.lockIconView = (ImageView) inflate.findViewById(R.id.lock_icon);
                this.unlockView = (ImageView) inflate.findViewById(R.id.unlock);
            }

        }
    }

    /**
     * A sticker inside stickerLayer with delete, rotate and scale handles around a clipart image.
     * Dragging the clipart moves it through layoutParams margins. The scale handle resizes it
     * around its centre, and the rotate handle spins it around its centre. Selection looks up
     * stickers by the view id minus one.
     */
    public static class StickerView extends RelativeLayout {
        public Context context;
        public Bitmap bitmap;
        public int centerY;
        public int centerX;
        public int initialTopMargin;
        public int initialLeftMargin;
        public RelativeLayout rootView;
        public int initialWidth;
        public int initialHeight;
        public float initialRotation;
        public ImageView imageButton;
        public ImageView scaleButton;
        public ImageView rotateButton;
        public ImageView deleteButton;
        public ImageView clipartView;
        public LayoutInflater inflater;
        public RelativeLayout.LayoutParams layoutParams;
        public RelativeLayout parentLayout;
        public int touchOffsetX;
        public int touchOffsetY;
        /**
         * Position of this sticker in the static stickers list, worked out from its view id on
         * touch-down.
         */
        public int selectedIndex;

        public StickerView(Context context, Bitmap bitmap) {
            super(context);
            this.context = context;
            this.rootView = this;
            this.touchOffsetX = 0;
            this.touchOffsetY = 0;
            this.centerX = 0;
            this.centerY = 0;
            this.inflater = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
            if (this.inflater != null) {
                this.inflater.inflate(R.layout.image_sticker, this, true);
            }

            this.deleteButton = (ImageView) this.findViewById(R.id.del);
            this.rotateButton = (ImageView) this.findViewById(R.id.rotate);
            this.scaleButton = (ImageView) this.findViewById(R.id.sacle);
            this.imageButton = (ImageView) this.findViewById(R.id.image);
            // Width is 200 dp and height keeps the bitmap's aspect ratio, using integer math
            // before the density factor. A 300 × 150 bitmap gives 100 dp, which is 400 × 200 px at
            // density 2.
            this.layoutParams = new RelativeLayout.LayoutParams((int) (200.0F * Resources.getSystem().getDisplayMetrics().density), (int) (bitmap.getHeight() * 200 / bitmap.getWidth() * Resources.getSystem().getDisplayMetrics().density));
            this.rootView.setLayoutParams(this.layoutParams);
            this.clipartView = (ImageView) this.findViewById(R.id.clipart);
            this.bitmap = bitmap;
            this.clipartView.setImageBitmap(bitmap);
            this.clipartView.setTag(Integer.valueOf(0));
            this.clipartView.setOnTouchListener(new OnTouchListener() {
                public final GestureDetector detector = new GestureDetector(new StickerGestureListener());

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Touching any sticker puts the bottom header back in place of the image-edit
                    // header.
                    imageEditHeader.setVisibility(View.INVISIBLE);
                    bottomHeader.setVisibility(View.VISIBLE);
                    int action = event.getAction();
                    // The action is not masked, so multi-touch codes fall to default. 0 is down, 1
                    // is up and 2 is move.
                    switch (action) {
                        case 0:
                            StickerView.this.selectedIndex = StickerView.this.getimageid() - 1;

                            for (int i = 0; i < stickers.size(); ++i) {
                                try {
                                    if (i == StickerView.this.selectedIndex) {
                                        StickerView stickerView = stickers.get(i);
                                        stickerView.deleteButton.setVisibility(View.VISIBLE);
                                        stickerView.rotateButton.setVisibility(View.VISIBLE);
                                        stickerView.scaleButton.setVisibility(View.VISIBLE);
                                        stickerView.imageButton.setVisibility(View.VISIBLE);
                                    } else {
                                        stickers.get(i).hideControls();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Shows this sticker's handles and hides every other sticker's.
                            StickerView.this.rootView.invalidate();
                            this.detector.onTouchEvent(event);
                            // Raises the sticker above its siblings so it is drawn on top.
                            StickerView.this.rootView.bringToFront();
                            // The finger's offset from the margins is kept so that on move the
                            // sticker follows without jumping.
                            StickerView.this.touchOffsetX = (int) (event.getRawX() - (float) StickerView.this.layoutParams.leftMargin);
                            StickerView.this.touchOffsetY = (int) (event.getRawY() - (float) StickerView.this.layoutParams.topMargin);
                            break;
                        case 1:
                        default:
                            return true;
                        case 2:
                            int x1 = (int) event.getRawX();
                            int y1 = (int) event.getRawY();
                            StickerView.this.parentLayout = (RelativeLayout) StickerView.this.getParent();
                            // keep at least a third of the sticker inside the parent
                            if (x1 - StickerView.this.touchOffsetX > -(StickerView.this.rootView.getWidth() * 2 / 3) && x1 - StickerView.this.touchOffsetX < StickerView.this.parentLayout.getWidth() - StickerView.this.rootView.getWidth() / 3) {
                                StickerView.this.layoutParams.leftMargin = x1 - StickerView.this.touchOffsetX;
                            }

                            if (y1 - StickerView.this.touchOffsetY > -(StickerView.this.rootView.getHeight() * 2 / 3) && y1 - StickerView.this.touchOffsetY < StickerView.this.parentLayout.getHeight() - StickerView.this.rootView.getHeight() / 3) {
                                StickerView.this.layoutParams.topMargin = y1 - StickerView.this.touchOffsetY;
                            }

                            // Large negative right and bottom margins keep RelativeLayout from
                            // shrinking the sticker when it extends past the parent's right or
                            // bottom edge.
                            StickerView.this.layoutParams.rightMargin = -9999999;
                            StickerView.this.layoutParams.bottomMargin = -9999999;
                            StickerView.this.rootView.setLayoutParams(StickerView.this.layoutParams);
                    }

                    return true;
                }

                public class StickerGestureListener extends GestureDetector.SimpleOnGestureListener {
                    StickerGestureListener() {
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent event) {
                        return false;
                    }
                }
            });
            this.scaleButton.setOnTouchListener(new OnTouchListener() {
                @Override
                @SuppressLint("NewApi")
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // Params are read again from the view because earlier handlers may have
                    // replaced them.
                    layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                    switch (event.getAction()) {
                        case 0:
                            rootView.invalidate();
                            // touchOffsetX and touchOffsetY are shared with the drag and rotate
                            // handlers; here they hold the raw position at touch-down.
                            touchOffsetX = x;
                            touchOffsetY = y;
                            initialWidth = rootView.getWidth();
                            initialHeight = rootView.getHeight();
                            int[] location = new int[2];
                            rootView.getLocationOnScreen(location);
                            initialLeftMargin = layoutParams.leftMargin;
                            initialTopMargin = layoutParams.topMargin;
                            int initialRightMargin = layoutParams.rightMargin;
                            int initialBottomMargin = layoutParams.bottomMargin;
                            break;
                        case 1:
                        default:
                            break;
                        case 2:
                            // Drag direction in degrees, brought into the 0 to 360 range.
                            float angle = (float) Math.toDegrees(Math.atan2((double) (y - touchOffsetY), (double) (x - touchOffsetX)));
                            if (angle < 0.0F) {
                                angle += 360.0F;
                            }

                            // project the drag onto the sticker's rotated axes
                            int displaceX = x - touchOffsetX;
                            int displaceY = y - touchOffsetY;
                            double diffDiagonalL = Math.sqrt((double) (displaceX * displaceX + displaceY * displaceY));
                            int adjacent = (int) (diffDiagonalL * Math.cos(Math.toRadians((double) (angle - rootView.getRotation()))));
                            double diffDiagonalA = Math.sqrt((double) (adjacent * adjacent + displaceY * displaceY));
                            int opposite = (int) (diffDiagonalA * Math.sin(Math.toRadians((double) (angle - rootView.getRotation()))));
                            opposite *= 2;
                            int new_width = opposite + initialWidth;
                            int new_height = opposite + initialHeight;
                            // 150 px is the smallest size allowed. Half the growth comes off the
                            // margin so the centre stays put.
                            if (new_width > 150) {
                                layoutParams.width = new_width;
                                layoutParams.leftMargin = initialLeftMargin - opposite / 2;
                            }

                            if (new_height > 150) {
                                layoutParams.height = new_height;
                                layoutParams.topMargin = initialTopMargin - opposite / 2;
                            }

                            rootView.setLayoutParams(layoutParams);
                            rootView.performLongClick();
                    }

                    return true;
                }
            });
            this.rotateButton.setOnTouchListener(new OnTouchListener() {
                @Override
                @SuppressLint("NewApi")
                public boolean onTouch(View v, MotionEvent event) {
                    layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();
                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    // Coordinates relative to the parent, the same space as the margins.
                    int x = (int) event.getRawX() - location[0];
                    int y = (int) event.getRawY() - location[1];
                    switch (event.getAction()) {
                        case 0:
                            rootView.invalidate();
                            initialRotation = rootView.getRotation();
                            centerX = layoutParams.leftMargin + getWidth() / 2;
                            centerY = layoutParams.topMargin + getHeight() / 2;
                            touchOffsetX = x - centerX;
                            // y is flipped so angles increase counterclockwise, as atan2 expects.
                            touchOffsetY = centerY - y;
                            break;
                        case 1:
                        default:
                            break;
                        case 2:
                            // Start angle minus current angle. If the finger starts right of
                            // centre (0°) and moves above it (90°), the result is -90, which
                            // becomes 270 and rotates the view 90° counterclockwise.
                            int rotation = (int) (Math.toDegrees(Math.atan2((double) touchOffsetY, (double) touchOffsetX)) - Math.toDegrees(Math.atan2((double) (centerY - y), (double) (x - centerX))));
                            if (rotation < 0) {
                                rotation += 360;
                            }

                            // initialRotation is saved at touch-down, so the gesture is applied to
                            // the angle at touch-down rather than adding up per event.
                            rootView.setRotation((initialRotation + rotation) % 360.0F);
                    }

                    return true;
                }
            });
            this.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    parentLayout = (RelativeLayout) StickerView.this.getParent();
                    // Clicks the parent before removing this sticker from it.
                    parentLayout.performClick();
                    parentLayout.removeView(rootView);
                }
            });
        }

        /**
         * INVISIBLE keeps the handles' layout space, so the sticker's size and position do not
         * change.
         */
        public void hideControls() {
            this.deleteButton.setVisibility(View.INVISIBLE);
            this.rotateButton.setVisibility(View.INVISIBLE);
            this.scaleButton.setVisibility(View.INVISIBLE);
            this.imageButton.setVisibility(View.INVISIBLE);
        }

        /**
         * The view id, which StickerAdapter sets to the 1-based list position.
         */
        public int getimageid() {
            return this.getId();
        }

        public void setColor(int color) {
            this.clipartView.getDrawable().setColorFilter(null);
            // Each output channel is 0.33 × (R+G+B) plus the chosen colour's component, and alpha
            // is unchanged. A grey pixel (90, 90, 90) with colour (100, 0, 0) becomes about (189,
            // 89, 89).
            this.clipartView.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{0.33F, 0.33F, 0.33F, 0.0F, (float) Color.red(color), 0.33F, 0.33F, 0.33F, 0.0F, (float) Color.green(color), 0.33F, 0.33F, 0.33F, 0.0F, (float) Color.blue(color), 0.0F, 0.0F, 0.0F, 1.0F, 0.0F}));
            // The tag holds the last applied colour, replacing the initial 0.
            this.clipartView.setTag(color);
            this.rootView.performLongClick();
        }

        public void setimageid(int id) {
            this.setId(id);
        }
    }

}
