/*
 * Previews a slideshow video while its frames are still being generated, and lets the user change
 * theme, frame or music and then save. onCreate wires the toolbar, tabs and seek bar, starts
 * ImageCreatorService and calls restartPreview. PlaybackController then reposts itself on the main
 * handler, and each tick calls showNextFrame. That method draws the next generated image from
 * app.frames, advances currentFrame and the seek bar, and starts the music once the loader hides.
 * The seek bar counts 30 ticks per image, and its secondary progress tracks how many frames exist
 * so far, which caps both playback and seeking; results from child screens restart or restyle the
 * preview, and saving opens a resolution dialog whose listeners take over.
 */
package com.valrelin.happynewyearvideomaker.videomaker.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import common.slideshow.app.util.MediaUtils;
import common.slideshow.app.util.OverlayFiles;
import com.slideshow.maker.core.TransitionType;
import common.slideshow.app.util.data.Analytics;
import com.video.maker.editor.models.ThemeFrame;
import com.slideshow.maker.core.preview.CreateVideoThread;
import com.slideshow.maker.core.preview.FullHdClickListener;
import com.slideshow.maker.core.preview.Hd720ClickListener;
import com.slideshow.maker.core.preview.Normal360ClickListener;
import com.slideshow.maker.core.preview.SaveVideoTask;
import com.slideshow.maker.core.preview.Sd480ClickListener;

import com.google.android.material.tabs.TabLayout;
import com.valrelin.happynewyearvideomaker.R;
import com.valrelin.happynewyearvideomaker.videomaker.ImageCreatorService;
import com.valrelin.happynewyearvideomaker.videomaker.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click listener for the play area and as the seek bar listener, so onClick and
 * the three seek callbacks below serve those roles.
 */
@SuppressLint("WrongConstant")
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Seconds each selected image spans; copied from app.secondsPerImage in onCreate and used for
     * every time label, the tick delay and the music seek position.
     */
    public float secondsPerFrame = 2.0f;
    public ArrayList<ThemeFrame> frameList;
    public SeekBar seekBar;
    public int themeIndex;
    /**
     * Playback position in ticks, 30 per image, on the same scale as the seek bar; set from user
     * drags in onProgressChanged and advanced in showNextFrame.
     */
    public int currentFrame = 0;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set, showNextFrame
     * leaves the seek bar progress to the user and onProgressChanged seeks the music.
     */
    public boolean userSeeking = false;
    /**
     * Main-thread handler that carries the self-reposting playbackController ticks; restartPreview
     * removes pending ticks from it.
     */
    public Handler handler = new Handler();
    public TextView currentTimeView, endTimeView;
    public MyApplication app;
    public MediaPlayer mediaPlayer;
    /**
     * Set by the prepared listener; showNextFrame and onProgressChanged only start or seek the
     * music when it is true.
     */
    public boolean mediaPrepared = false;
    public View playPauseView, loaderView;
    /**
     * Static, so shared by all instances; onDestroy puts both back to 0.
     */
    public static int lastPlayPosition, lastSavedPosition;
    public int pendingRequestCode = -1;
    public ImageView previewImageView, frameImageView;
    public ConstraintLayout contentLayout;
    public InterstitialAd interstitialAd;
    /**
     * Bitmap chosen as overlay through request code 2, kept referenced after being shown in
     * frameImageView.
     */
    public Bitmap frameBitmap;

    /**
     * Finishes the screen with a toast when the image service broadcasts fail_stop_service;
     * registered at the end of onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver failReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both null checks guard the equals call below.
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("fail_stop_service")) {
                    Toast.makeText(PreviewActivity.this.getApplicationContext(), "Can not create video, please try again later!", Toast.LENGTH_SHORT).show();
                    PreviewActivity.this.finish();
                }
            }
        }
    };
    public Toolbar toolbar;
    public AlertDialog.Builder saveDialogBuilder;
    public AlertDialog saveDialog;
    public TextView sd480pOption, normal360pOption, fullHd1080pOption, hd720pOption;


    /**
     * Stops the preview and starts it again from the first frame. It clears generated frames and
     * overlay files, drops any pending tick, resets the player and seek bar, and shows the loader.
     * If the finished video is already flagged ready, playback resumes at once; otherwise a
     * CreateVideoThread is started.
     */
    public void restartPreview() {
        Analytics.getInstance().logEvent("stop_create", 0);
        MyApplication.creatingVideo = false;
        app.frames.clear();
        // Removing the pending tick first keeps a queued run from drawing a frame after the list
        // is cleared.
        handler.removeCallbacks(playbackController);
        playbackController.resetPlayback();
        OverlayFiles.clear();
        loaderView.setVisibility(View.VISIBLE);
        if (app.videoReady) {
            playbackController.startPlayback();
        } else {
            new CreateVideoThread(this).start();
        }
    }

    /**
     * Rebuilds the music player from app.musicData.path, releasing any previous one first so only
     * one player is held. With no music selected the field stays null and mediaPrepared stays
     * false. Errors while loading are printed, not rethrown.
     */
    public void prepareMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPrepared = false;
        if (app.musicData != null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(app.musicData.path);
                // prepare() loads synchronously on the calling thread, before looping is turned
                // on.
                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mediaPrepared = true;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles three child results: 101 marks the video ready and replays it, 103 reapplies a newly
     * chosen theme by regenerating frames, and 2 loads a new overlay image.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 means the video is ready, so playback restarts from frame 0 with fresh music.
        if (resultCode == RESULT_OK && requestCode == 101) {
            currentFrame = 0;
            app.videoReady = true;
            prepareMediaPlayer();
            playbackController.resetPlayback();
            playbackController.startPlayback();
        } else if (resultCode == RESULT_OK && requestCode == 103) {
            currentFrame = 0;

            // The frame list and per-image limit are reset so the service builds a fresh set for
            // the new transition.
            app.frames.clear();
            app.secondsPerFrameLimit = Integer.MAX_VALUE;
            app.creatingVideo = true;
            OverlayFiles.setTheme(app.transitionType.toString());

            app.frames.clear();
            String currentTheme = app.transitionType.getName().toString();
            // Persists the chosen theme under current_theme in the theme preferences, then starts
            // the image service with the same name.
            SharedPreferences.Editor editor = app.getSharedPreferences("theme", 0).edit();
            editor.putString("current_theme", currentTheme);
            editor.apply();
            Intent in = new Intent(app, ImageCreatorService.class);
            in.putExtra("selected_theme", app.transitionType.getName().toString());
            startService(in);

            seekBar.setProgress(currentFrame);
            frameList = app.selectedFrames;
            // Total length counts the gaps between images: 5 images at 2.0 seconds gives (5 - 1) *
            // 2 = 8 seconds, shown as 00:08.
            int secondsPassed = (int) ((frameList.size() - 1) * secondsPerFrame);
            int minutes = secondsPassed / 60;
            int seconds = secondsPassed % 60;

            // 30 seek ticks per gap between images, so 5 images give a maximum of 120.
            seekBar.setMax((frameList.size() - 1) * 30);

            endTimeView.setText(String.format("%02d:%02d", minutes, seconds));
            restartPreview();
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Loads the image named by the BackgroundURL extra as a bitmap and shows it on the
            // frame overlay when ready; nothing is done when the load is cleared.
            Glide
                    .with(this)
                    .asBitmap().load(data.getExtras().getString("BackgroundURL"))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(Bitmap bm, Transition<? super Bitmap> transition) {
                            frameBitmap = bm;
                            frameImageView.setImageBitmap(frameBitmap);
                        }
                    });


        }
    }


    /**
     * Asks for confirmation before leaving; Stay here just closes the dialog.
     */
    public void onBackPressed() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Are you sure ? Your video is not prepared yet!");
        dialog.setPositiveButton("Go back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Leaving resets the shared app state to its defaults (Shine transition, reloaded
                // frames, 2 seconds per image) and cancels notification 1001 before finishing.
                playbackController.resetPlayback();
                app.frames.clear();
                app.transitionType = TransitionType.Shine;
                app.reloadFrames(null);
                app.setSecondsPerImage(2.0f);
                app.creatingVideo = true;
                ((NotificationManager) PreviewActivity.this.getSystemService(NOTIFICATION_SERVICE)).cancel(1001);
                // RESULT_OK is reported to the caller when the user leaves.
                PreviewActivity.this.setResult(RESULT_OK);
                PreviewActivity.this.finish();
            }
        });
        dialog.setNegativeButton("Stay here", null);
        dialog.create().show();
    }

    public void onClick(View view) {
        // Play and pause toggle only after the loader has gone.
        if (view.getId() == R.id.video_clicker && loaderView.getVisibility() != View.VISIBLE) {
            if (playbackController.paused) {
                playbackController.startPlayback();
            } else {
                playbackController.pausePlayback();
            }
        }
    }

    /**
     * Builds the screen and loads an interstitial ad whose close opens the progress screen. It
     * then starts the first preview and the image service.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videomakeractivity);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed()
            {

                // Closing the ad is what moves on to the progress screen, which also finishes this
                // activity.
                openProgressScreen();
            }
        });

        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        // Shared application state; its frame list is cleared before the new preview fills it.
        app = MyApplication.instance;
        app.frames.clear();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Editor");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewActivity.this.onBackPressed();
            }
        });

        MenuItem menuItem = toolbar.getMenu().findItem(R.id.item_save);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Saving is allowed only after the loader is gone, that is, after showNextFrame
                // has shown a frame beyond the first; otherwise a toast says the theme is still
                // being applied.
                if (PreviewActivity.this.loaderView.getVisibility() == View.GONE) {
                    if (!playbackController.paused) {
                        playbackController.pausePlayback();
                    }

                    // The dialog is rebuilt on each tap, and each resolution option gets a
                    // listener holding this activity; saveVideoFile later dismisses saveDialog.
                    View view = PreviewActivity.this.getLayoutInflater().inflate(R.layout.dialog_save_file, null);
                    saveDialogBuilder = new AlertDialog.Builder(PreviewActivity.this);
                    saveDialogBuilder.setView(view);
                    saveDialog = saveDialogBuilder.create();

                    fullHd1080pOption = view.findViewById(R.id.full_hd_1080p);
                    hd720pOption = view.findViewById(R.id.hd_720p);
                    sd480pOption = view.findViewById(R.id.sd_480p);
                    normal360pOption = view.findViewById(R.id.normal_360p);

                    fullHd1080pOption.setOnClickListener(new FullHdClickListener(PreviewActivity.this));
                    hd720pOption.setOnClickListener(new Hd720ClickListener(PreviewActivity.this));
                    sd480pOption.setOnClickListener(new Sd480ClickListener(PreviewActivity.this));
                    normal360pOption.setOnClickListener(new Normal360ClickListener(PreviewActivity.this));

                    saveDialog.show();

                } else {
                    Toast.makeText(PreviewActivity.this, "Applying Theme", Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the menu event unconsumed.
                return false;
            }
        });

        ThemePagerAdapter themePagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        CustomViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(themePagerAdapter);
        // A limit of 4 keeps all four tab pages alive once created.
        viewPager.setOffscreenPageLimit(4);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        int[] unselectedIcons = {R.drawable.ic_transi_unselected, R.drawable.ic_frame_unselected, R.drawable.ic_time_unselected, R.drawable.ic_music_unselected};
        int[] selectedIcons = {R.drawable.ic_transi_selected, R.drawable.ic_frame_selected, R.drawable.ic_time_selected, R.drawable.ic_music_selected};
        String[] titles = {"Theme", "Frame", "Time", "Music"};
        // Tabs exist only for the four adapter pages, so positions 4 and 5 return null and are
        // skipped; the first tab starts in its selected look.
        for (int i = 0; i < 6; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                View inflate = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.item_tab_layout, null);
                TextView tabTextView = inflate.findViewById(R.id.tv_tab);

                ImageView iconImageView = inflate.findViewById(R.id.iv_icon);
                int resId = i == 0 ? selectedIcons[i] : unselectedIcons[i];
                iconImageView.setImageResource(resId);

                tabTextView.setText(titles[i]);
                int color = i == 0 ? R.color.colorPrimary : R.color.color_title1;
                tabTextView.setTextColor(getResources().getColor(color));

                tabAt.setCustomView(inflate);
            }
        }
        // Later selections swap icons and text color by tab position, so both arrays must keep the
        // same order as the tabs.
        TabIconSelectListener tabIconSelectListener = new TabIconSelectListener(new int[]{R.drawable.ic_transi_selected, R.drawable.ic_frame_selected, R.drawable.ic_time_selected, R.drawable.ic_music_selected}, new int[]{R.drawable.ic_transi_unselected, R.drawable.ic_frame_unselected, R.drawable.ic_time_unselected, R.drawable.ic_music_unselected});

        tabLayout.addOnTabSelectedListener(tabIconSelectListener);


        currentTimeView = (TextView) findViewById(R.id.tvTime);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        frameImageView = (ImageView) findViewById(R.id.ivFrame);
        ImageView effectImageView = (ImageView) findViewById(R.id.ivEffect);

        loaderView = findViewById(R.id.flLoader);
        seekBar = (SeekBar) findViewById(R.id.sbPlayTime);
        endTimeView = (TextView) findViewById(R.id.tvEndTime);
        playPauseView = findViewById(R.id.ivPlayPause);
        previewImageView = (ImageView) findViewById(R.id.previewImageView1);
        contentLayout = (ConstraintLayout) findViewById(R.id.view);
        // Timing and the image list come from the shared app state; the seek maximum and end time
        // below depend on them.
        secondsPerFrame = app.secondsPerImage;
        frameList = app.selectedFrames;
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.video_clicker).setOnClickListener(this);

        // Seek maximum is 30 ticks per gap between images; the end time uses the same
        // seconds-per-image value.
        seekBar.setMax((frameList.size() - 1) * 30);
        endTimeView.setText(MediaUtils.formatTime((int) (secondsPerFrame * (frameList.size() - 1))));


        // Shows the first selected image right away until generated frames arrive.
        if (app.selectedFrames.size() != 0) {

            Glide.with(this).load(app.selectedFrames.get(0).imageUrl).into(previewImageView);
        }

        Analytics.getInstance().logEvent("stop_create", 1);

        // restartPreview shows the loader and, unless the video is already ready, starts
        // CreateVideoThread; the service started next generates frames for the selected theme.
        restartPreview();

        Intent in = new Intent(this, ImageCreatorService.class);
        in.putExtra("selected_theme", app.getSelectedTheme());
        startService(in);

        // Registered only here, paired with the unregister in onDestroy.
        registerReceiver(this.failReceiver, new IntentFilter("fail_stop_service"));

        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Keeps currentFrame in step with the bar. During a drag the position is clamped to the
     * secondary progress, so the user cannot move past frames not generated yet. The frame is
     * drawn and the music jumps to the matching time: tick 45 at 2.0 seconds per image is 45 / 30
     * * 2 * 1000 = 3000 ms, taken modulo the track length so it wraps on short tracks.
     */
    public void onProgressChanged(SeekBar bar, int i, boolean z) {
        currentFrame = i;
        if (userSeeking) {
            bar.setProgress(Math.min(i, bar.getSecondaryProgress()));
            showNextFrame();

            if (mediaPlayer != null) {
                try {
                    // Tick 0 is skipped, and seeking waits for the player to be prepared.
                    if (currentFrame > 0 && mediaPrepared) {
                        mediaPlayer.seekTo(((int) ((((float) currentFrame) / 30.0f) * secondsPerFrame * 1000.0f)) % mediaPlayer.getDuration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves into a BsSlideShow folder under external storage with a time-stamped name. If that
     * file already exists only a toast is shown; otherwise the shared state is put into creation
     * mode and SaveVideoTask runs one second later on the main thread.
     */
    public void saveVideoFile() {
        saveDialog.dismiss();

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "BsSlideShow/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final String filePath =  path + generateVideoName() + ".mp4";
        final File file = new File(filePath);

        if (file.exists()) {
            Toast.makeText(PreviewActivity.this, "Video is exist!", Toast.LENGTH_SHORT).show();
        } else {
            app.creatingVideo = true;
            app.frames.clear();
            OverlayFiles.setTheme(app.transitionType.toString());
            new Handler().postDelayed(new SaveVideoTask(this),1000);
        }

    }

    /**
     * The name resolves to the second, so two saves within one second get the same name, which
     * saveVideoFile reports as existing.
     */
    public final String generateVideoName() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss_ddMMyy", Locale.ENGLISH);
        return "Video_" + simpleDateFormat.format(new Date());
    }

    /**
     * One playback step. At or past the seek maximum it wraps to 0 and resets. Otherwise it draws
     * app.frames[currentFrame] only when that frame has been generated, then advances one tick and
     * refreshes both time labels. Any exception is printed and the step is skipped.
     */
    public synchronized void showNextFrame() {
        try {
            if (currentFrame >= seekBar.getMax()) {
                currentFrame = 0;
                playbackController.resetPlayback();
            } else {
                // The first step past tick 0 hides the loader and starts the music, which is what
                // unlocks saving and tapping to play or pause.
                if (currentFrame > 0 && loaderView.getVisibility() == View.VISIBLE) {
                    loaderView.setVisibility(View.GONE);
                    try {
                        if (mediaPrepared) {
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Secondary progress equals the number of generated frames; with none, the check
                // below fails because progress is never negative, so the modulo never divides by
                // zero.
                seekBar.setSecondaryProgress(app.frames.size());
                if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {
                    currentFrame = currentFrame % app.frames.size();
                    Log.d("Enter...Teheme",
                            "Enter...load time.1**s." + currentFrame);

                    // A fresh signature on every frame keeps Glide from serving a stale image
                    RequestOptions options = new RequestOptions()
                            .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), ExifInterface.ORIENTATION_UNDEFINED))
                            .diskCacheStrategy(DiskCacheStrategy.ALL);

                    // Options are set under a lock on the request manager before the load that
                    // uses them.
                    RequestManager with = Glide.with(this);
                    synchronized (with) {
                        with.setDefaultRequestOptions(options);
                    }

                    // The loaded drawable replaces the preview image when ready.
                    with.load(app.frames.get(currentFrame)).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object obj, Transition transition) {
                            Drawable drawable = (Drawable) obj;
                            previewImageView.setImageDrawable(drawable);
                        }
                    });

                    currentFrame++;

                    // While the user drags, the bar keeps the user's position instead of the
                    // playback tick.
                    if (!userSeeking) {
                        seekBar.setProgress(currentFrame);
                    }
                    // Elapsed time from ticks: tick 45 at 2.0 seconds per image is 45 / 30 * 2 = 3
                    // seconds, shown as 00:03.
                    int secondsPassed = (int) (((float) currentFrame / 30.0f) * secondsPerFrame);
                    int minutes = secondsPassed / 60;
                    int seconds = secondsPassed % 60;

                    currentTimeView.setText(String.format("%02d:%02d", minutes, seconds));
                    secondsPassed = (int) ((float) (frameList.size() - 1) * secondsPerFrame);
                    minutes = secondsPassed / 60;
                    seconds = secondsPassed % 60;
                    endTimeView.setText(String.format("%02d:%02d", minutes, seconds));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player and unregisters the fail receiver. Each step has its own try,
     * so a failure in one still lets the other run and super.onDestroy is reached.
     */
    public void onDestroy() {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        } catch (Exception e) {


            e.printStackTrace();
        }

        try {
            // unregisterReceiver throws if the receiver is not registered; that case is caught
            // here.
            unregisterReceiver(failReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }
        lastPlayPosition = 0;
        lastSavedPosition = 0;

        super.onDestroy();
    }

    /**
     * Single controller shared by all playback entry points; its paused flag is the play state the
     * UI reads.
     */
    public PlaybackController playbackController = new PlaybackController();

    // Drives the frame-by-frame preview; reposts itself while not paused.
    public class PlaybackController implements Runnable {
        /**
         * Read by onClick and the save menu; run stops reposting once it is true.
         */
        public boolean paused = false;

        /**
         * A pause takes effect at the next tick: the tick already queued still draws one frame,
         * then skips reposting. The delay is secondsPerFrame * 20 ms, so 40 ms at 2.0 seconds per
         * image.
         */
        public void run() {
            PreviewActivity.this.showNextFrame();
            if (!this.paused) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Entering.N..");
                stringBuilder.append(PreviewActivity.this.secondsPerFrame);
                Log.d("Entering...", stringBuilder.toString());
                PreviewActivity.this.handler.postDelayed(this, (long) Math.round(PreviewActivity.this.secondsPerFrame * 20.0f));
            }
        }

        /**
         * Stops future ticks and the music, then fades the play icon in over 500 ms and keeps it
         * shown.
         */
        public void pausePlayback() {
            this.paused = true;
            try {
                if (PreviewActivity.this.mediaPlayer != null && PreviewActivity.this.mediaPlayer.isPlaying()) {
                    PreviewActivity.this.mediaPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            PreviewActivity.this.playPauseView.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    PreviewActivity.this.playPauseView.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }
            });
        }


        /**
         * Clears paused, queues a tick, and fades the play icon out, hiding it when the fade ends.
         */
        public void startPlayback() {

            this.paused = false;
            // Music starts here only once the loader is hidden; otherwise showNextFrame starts it
            // later.
            if (PreviewActivity.this.loaderView.getVisibility() != View.VISIBLE && PreviewActivity.this.mediaPlayer != null) {
                PreviewActivity.this.mediaPlayer.start();
            }
            // Same delay as in run: 2.0 seconds per image gives a 40 ms tick.
            PreviewActivity.this.handler.postDelayed(this, (long) Math.round(PreviewActivity.this.secondsPerFrame * 20.0f));
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    PreviewActivity.this.playPauseView.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    PreviewActivity.this.playPauseView.setVisibility(View.INVISIBLE);
                }
            });
            PreviewActivity.this.playPauseView.startAnimation(alphaAnimation);

            // The first start reveals the content layout, and if the image service is still
            // running it is sent the selected theme again.
            if (PreviewActivity.this.contentLayout.getVisibility() != View.VISIBLE) {
                PreviewActivity.this.contentLayout.setVisibility(View.VISIBLE);
                if (ImageCreatorService.isRunning) {
                    Intent intent = new Intent(PreviewActivity.this.getApplicationContext(), ImageCreatorService.class);
                    intent.putExtra("selected_theme", app.getSelectedTheme());
                    PreviewActivity.this.startService(intent);
                }
            }
        }

        /**
         * Returns to the start: pauses, rebuilds the player, zeroes the position and bar, and
         * rewrites the labels. The end time uses the same formula as in onActivityResult.
         */
        public void resetPlayback() {
            pausePlayback();
            try {
                if (PreviewActivity.this.mediaPlayer != null && PreviewActivity.this.mediaPlayer.isPlaying()) {
                    PreviewActivity.this.mediaPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A fresh player restarts the track from its beginning.
            prepareMediaPlayer();
            PreviewActivity.this.currentFrame = 0;
            PreviewActivity.this.seekBar.setProgress(0);
            PreviewActivity.this.currentTimeView.setText("00:00");
            int seconds = (int) ((PreviewActivity.this.frameList.size() - 1) * PreviewActivity.this.secondsPerFrame);
            PreviewActivity.this.endTimeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.userSeeking = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.userSeeking = false;
    }

    /**
     * Pauses the preview and music whenever the screen leaves the foreground.
     */
    public void onPause() {
        super.onPause();
        this.playbackController.pausePlayback();
    }

    /**
     * Opens the progress screen with a video file name in EXTRA_TEXT, then finishes this activity.
     * The name is generated again here from the current time.
     */
    public final void openProgressScreen() {
        Intent intent = new Intent(app, ProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, this.generateVideoName().trim() + ".mp4");
        PreviewActivity.this.startActivity(intent);
        PreviewActivity.this.finish();
    }

    /**
     * Supplies one page per tab; getCount fixes the count at 4, and each of those positions gets a
     * new ThemeSelectFragment.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {

        public ThemePagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ThemeSelectFragment();
                case 1:
                    return new ThemeSelectFragment();
                case 2:
                    return new ThemeSelectFragment();
                case 3:
                    return new ThemeSelectFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * Updates a tab's custom view when the selection changes, using the tab position to index the
     * icon arrays; reselection does nothing.
     */
    public class TabIconSelectListener implements TabLayout.OnTabSelectedListener {
        public final int[] selectedIcons;
        public final int[] unselectedIcons;

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        public TabIconSelectListener(int[] selectedIcons, int[] unselectedIcons) {
            this.selectedIcons = selectedIcons;
            this.unselectedIcons = unselectedIcons;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            // Tabs without a custom view are left unchanged.
            if (customView != null) {
                ((ImageView) customView.findViewById(R.id.iv_icon)).setImageResource(this.selectedIcons[tab.getPosition()]);
                ((TextView) customView.findViewById(R.id.tv_tab)).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                ((ImageView) customView.findViewById(R.id.iv_icon)).setImageResource(this.unselectedIcons[tab.getPosition()]);
                ((TextView) customView.findViewById(R.id.tv_tab)).setTextColor(getResources().getColor(R.color.color_title1));
            }
        }
    }
}
