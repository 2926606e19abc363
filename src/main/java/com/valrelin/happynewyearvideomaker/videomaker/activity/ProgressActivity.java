/*
 * Shows progress while two background services render a slideshow video, then opens the result
 * screen when rendering ends. onCreate registers finishReceiver for the finish and failure
 * broadcasts and resets MyApplication.cancelled. It then starts ImageCreatorService and
 * CreateVideoService, and percentages reach the bar through onVideoProgress. A finish broadcast
 * fills the bar and schedules openResultAfterDelay. A failure broadcast, the cancel button and a
 * confirmed back press all run cancelVideo, which raises the shared cancelled flag, resets the
 * shared settings and finishes. A native ad is requested in onCreate, shown in a placeholder, and
 * destroyed when a newer one replaces it or in onDestroy.
 */
package com.valrelin.happynewyearvideomaker.videomaker.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import c.d.b.a.a.w.b.o0;
import c.d.b.a.b.k.e_2;
import c.d.b.a.e.a.dk2;
import c.d.b.a.e.a.ej2;
import c.d.b.a.e.a.f5;
import c.d.b.a.e.a.gk2;
import c.d.b.a.e.a.mj2;
import c.d.b.a.e.a.mm2;
import c.d.b.a.e.a.na;
import c.d.b.a.e.a.pm2;
import c.d.b.a.e.a.uk2;
import c.d.b.a.e.a.x4;
import c.d.b.a.e.a.xj2;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valrelin.happynewyearvideomaker.MyVideoActivity;
import com.valrelin.happynewyearvideomaker.R;
import com.valrelin.happynewyearvideomaker.videomaker.CreateVideoService;
import com.valrelin.happynewyearvideomaker.videomaker.ImageCreatorService;
import com.valrelin.happynewyearvideomaker.videomaker.MyApplication;
import com.slideshow.maker.core.TransitionType;
import com.video.maker.Fonts;
import com.video.maker.editor.VideoProgressListener;

import common.slideshow.app.util.OverlayFiles;
import common.slideshow.app.util.data.Analytics;

import java.util.Objects;

public class ProgressActivity extends AppCompatActivity implements VideoProgressListener {
    /**
     * Receives the inflated native ad view. It is made visible when an ad loads and set to GONE
     * when loading fails.
     */
    public FrameLayout adPlaceholder;
    /**
     * Registered in onCreate for exactly these two actions and unregistered in onDestroy, so it
     * only hears them while the activity exists. A failure cancels exactly as the user's own
     * cancel would. A finish forces the bar to 100 before scheduling the hand-off.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored.
            if (action.equals("action_faild_create_video")) {
                ProgressActivity.this.cancelVideo();
            } else if (action.equals("Finish_create")) {
                Log.d("ProgressLog", "start video");
                ProgressActivity.this.progressBar.setProgress(100);
                ProgressActivity.this.openResultAfterDelay();
            }
        }
    };
    /**
     * Set true only just before MyVideoActivity is started. onDestroy reads it to leave
     * notification 1001 in place when the screen closes because the result is opening.
     */
    public boolean launchingVideo = false;
    public MyApplication app;
    public CircleProgressBar progressBar;
    /**
     * The ad currently shown, kept so it can be destroyed when replaced or in onDestroy. It stays
     * null until the first ad loads.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * Back never leaves directly: only Yes in the confirmation runs cancelVideo, and No just
     * dismisses the dialog. openResultAfterDelay closes the screen through the back dispatcher
     * instead, which does not pass through this override.
     */
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure want to cancel?");
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                ProgressActivity.this.cancelVideo();
            }
        };
        builder.setPositiveButton("Yes", cancelListener);
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.videoprogressactivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Progress");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The toolbar arrow goes through onBackPressed, so it shows the same confirmation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProgressActivity.this.onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu);
        toolbar.getMenu().findItem(R.id.action_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                String shareText = "Hey!Check Out Holi Video Maker With Photo Frame,make video from Pictures with Music and Best Happy Holi photo frame for festival of holi...!!!" + "https://play.google.com/store/apps/details?id=com.example.videoapp";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                ProgressActivity.this.startActivity(intent);
                // Returning false leaves the click unconsumed, so normal menu handling continues
                // after the share chooser is started.
                return false;
            }
        });
        toolbar.getMenu().findItem(R.id.action_rate).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.videoapp");
                Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    ProgressActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app able to open the store link, the user gets a toast instead of an
                    // uncaught exception.
                    Toast.makeText(ProgressActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        this.adPlaceholder = findViewById(R.id.fl_adplaceholder);
        String string = getString(R.string.Native);
        o0.f(this, "context cannot be null");
        // Builds the ad loader delegate for the ad unit in R.string.Native on this context. Both
        // listeners below are handed to it before the AdLoader is created from it and the request
        // is made with mm2.
        xj2 adClient = gk2.j.b;
        na mediationAdapter = new na();
        Objects.requireNonNull(adClient);
        uk2 adLoaderDelegate = (uk2) new dk2(adClient, this, string, mediationAdapter).b(this, false);
        // Runs for each loaded ad. It releases the previous ad, inflates a fresh ads_native_admob
        // view and fills every asset slot. It then swaps that view in as the placeholder's only
        // child and makes the placeholder visible, which also undoes a GONE left by an earlier
        // failure.
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                UnifiedNativeAd nativeAd = ProgressActivity.this.nativeAd;
                if (nativeAd != null) {
                    x4 previousAd = (x4) nativeAd;
                    try {
                        // The earlier ad is released before its reference is overwritten. A
                        // RemoteException here is only logged, and the new ad is still shown.
                        previousAd.a.destroy();
                    } catch (RemoteException e) {
                        e_2.V0("", e);
                    }
                }
                ProgressActivity.this.nativeAd = ad;
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ads_native_admob, null);
                // Bind the asset views of the layout, then fill them from the loaded ad
                unifiedNativeAdView.setMediaView(unifiedNativeAdView.findViewById(R.id.ad_media));
                unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
                unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_icon));
                unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
                unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
                unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
                unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
                ((TextView) unifiedNativeAdView.getHeadlineView()).setText(ad.getHeadline());
                // INVISIBLE keeps the slot's space: a missing optional asset leaves a blank gap
                // rather than shifting the layout.
                if (ad.getBody() == null) {
                    unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) unifiedNativeAdView.getBodyView()).setText(ad.getBody());
                }
                if (ad.getCallToAction() == null) {
                    unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) unifiedNativeAdView.getCallToActionView()).setText(ad.getCallToAction());
                    ((Button) unifiedNativeAdView.getCallToActionView()).setTypeface(Fonts.buttonTypeface);
                }
                x4 loadedAd = (x4) ad;
                // Unlike the other assets, a missing icon is GONE, so its space collapses.
                if (loadedAd.c_4 == null) {
                    unifiedNativeAdView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(loadedAd.c_4.b);
                    unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
                }
                if (ad.getPrice() == null) {
                    unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) unifiedNativeAdView.getPriceView()).setText(ad.getPrice());
                }
                if (ad.getStore() == null) {
                    unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) unifiedNativeAdView.getStoreView()).setText(ad.getStore());
                }
                if (ad.getStarRating() == null) {
                    unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
                    unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                if (ad.getAdvertiser() == null) {
                    unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(ad.getAdvertiser());
                    unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // The ad is attached only after every asset view has been registered and filled.
                unifiedNativeAdView.setNativeAd(ad);
                // Clearing first keeps at most one ad view in the placeholder when ads load more
                // than once.
                ProgressActivity.this.adPlaceholder.removeAllViews();
                ProgressActivity.this.adPlaceholder.addView(unifiedNativeAdView);
                ProgressActivity.this.adPlaceholder.setVisibility(View.VISIBLE);
            }
        };
        try {
            // A RemoteException while handing a listener over is logged, and setup carries on with
            // the next step.
            adLoaderDelegate.r5(new f5(adLoadedListener));
        } catch (RemoteException e) {
            e_2.Z0("Failed to add google native ad listener", e);
        }
        AdListener adListener = new AdListener() {
            public void onAdFailedToLoad(int i) {
                // A failed load removes the placeholder from the layout rather than leaving an
                // empty frame.
                ProgressActivity.this.adPlaceholder.setVisibility(View.GONE);
            }
        };
        try {
            adLoaderDelegate.N4(new ej2(adListener));
        } catch (RemoteException e2) {
            e_2.Z0("Failed to set AdListener.", e2);
        }
        AdLoader adLoader = null;
        try {
            adLoader = new AdLoader(this, adLoaderDelegate.z5());
        } catch (RemoteException e3) {
            e_2.V0("Failed to build AdLoader.", e3);
        }
        pm2 requestBuilder = new pm2();
        requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        mm2 adRequest = new mm2(requestBuilder);
        try {
            adLoader.b.p5(mj2.a(adLoader.a, adRequest));
        } catch (RemoteException e4) {
            e_2.V0("Failed to load ad.", e4);
        }
        // The application singleton holds the shared render state that cancelVideo resets and that
        // onResume registers this activity on.
        this.app = MyApplication.instance;
        // The screen stays on while rendering runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.progressBar = findViewById(R.id.iv_progress);
        // A maximum of 100 matches the percentages from onVideoProgress and the 100 set on finish.
        this.progressBar.setMax(100);
        this.progressBar.setProgressTextSize(getResources().getDimension(R.dimen.font_size_standard));
        // The on-screen cancel button asks for the same confirmation as back before calling
        // cancelVideo.
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProgressActivity.this);
                builder.setMessage("Are you sure want to cancel?");
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ProgressActivity.this.cancelVideo();
                    }
                };
                builder.setPositiveButton("Yes", cancelListener);
                builder.setNegativeButton("No", null);
                builder.create().show();
            }
        });
        // The receiver is registered before either service starts, so a finish or failure
        // broadcast sent early is not missed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Finish_create");
        intentFilter.addAction("action_faild_create_video");
        registerReceiver(this.finishReceiver, intentFilter);
        // Cleared before the services start, so a cancel from an earlier render does not make
        // openResultAfterDelay skip this render's result.
        MyApplication.cancelled = false;
        Intent intent = new Intent(this, ImageCreatorService.class);
        // ImageCreatorService receives the theme chosen on the application object.
        intent.putExtra("selected_theme", this.app.getSelectedTheme());
        startService(intent);
        // This event is logged with 0 when rendering starts; cancelVideo logs the same event with
        // 1.
        Analytics.getInstance().logEvent("STOP", 0);
        Intent intent2 = new Intent(this, CreateVideoService.class);
        // The launching intent's EXTRA_TEXT is passed through to CreateVideoService unchanged; it
        // is null if absent.
        intent2.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT));
        startService(intent2);
    }

    /**
     * If the activity goes away for any reason other than opening the result, notification 1001 is
     * removed. A loaded native ad is destroyed.
     */
    public void onDestroy() {
        if (!this.launchingVideo) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1001);
        }
        if (this.nativeAd != null) {
            try {
                ((x4) this.nativeAd).a.destroy();
            } catch (RemoteException e) {
                e_2.V0("", e);
            }
        }
        unregisterReceiver(this.finishReceiver);
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // Each resume publishes this instance on the application object as progressActivity.
        this.app.progressActivity = this;
    }

    public void onStop() {
        super.onStop();
    }

    public void onVideoProgress(float percent) {
        // The float is truncated, not rounded: 99.7 shows as 99. This is why the finish broadcast
        // sets 100 explicitly.
        this.progressBar.setProgress((int) percent);
    }

    /**
     * Order matters here. The shared cancelled flag is raised first, so a hand-off already
     * scheduled by openResultAfterDelay returns without opening anything. The shared settings are
     * then reset to the Shine transition, 2 seconds per image, no overlays and image creation off.
     * After that the "cancel_video" broadcast goes out, notification 1001 and the overlay files
     * are cleared, and the activity finishes.
     */
    @SuppressLint("WrongConstant")
    public void cancelVideo() {
        MyApplication.cancelled = true;
        this.app.transitionType = TransitionType.Shine;
        this.app.setSecondsPerImage(2.0f);
        this.app.overlays.clear();
        this.app.creatingImages = false;
        Analytics.getInstance().logEvent("STOP", 1);
        sendBroadcast(new Intent("cancel_video"));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1001);
        OverlayFiles.clearAll();
        finish();
    }

    /**
     * Waits 1500 ms on the current thread's Handler, then opens MyVideoActivity with
     * EXTRA_FROM_VIDEO true, unless the render was cancelled meanwhile.
     */
    public void openResultAfterDelay() {
        // The receiver runs on the main thread, so this Handler, and the delayed runnable, use the
        // main Looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // A render cancelled during the wait opens nothing.
                if (MyApplication.cancelled) {
                    return;
                }
                // Set before startActivity so that onDestroy, reached once the back dispatch below
                // closes this screen, keeps notification 1001.
                ProgressActivity.this.launchingVideo = true;
                Intent intent = new Intent(ProgressActivity.this, MyVideoActivity.class);
                intent.putExtra("EXTRA_FROM_VIDEO", true);
                ProgressActivity.this.startActivity(intent);
                // With no back callback enabled, the dispatcher falls back to the platform's
                // default back handling. That finishes this activity without the confirmation
                // dialog from the onBackPressed override.
                ProgressActivity.this.getOnBackPressedDispatcher().onBackPressed();
            }
        }, 1500);
    }
}
