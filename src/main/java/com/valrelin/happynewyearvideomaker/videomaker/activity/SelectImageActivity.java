/*
 * Lets the user choose the images for a video from an album list, a grid of the chosen album's
 * images, and a sliding panel showing the current selection, all backed by
 * MyApplication.selectedFrames. onSelectionChanged, the ImageSelection callback, refreshes the
 * selected grid and the count label. The launching intent picks one of three modes. A fresh
 * session clears the selection on entry and Next opens ImageArrageActivity. Edit mode keeps a
 * snapshot so back can restore it, and preview mode returns RESULT_OK. Next requires more than two
 * images and may show an interstitial first.
 */
package com.valrelin.happynewyearvideomaker.videomaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.valrelin.happynewyearvideomaker.R;
import com.valrelin.happynewyearvideomaker.videomaker.MyApplication;
import com.valrelin.happynewyearvideomaker.videomaker.custom.SlidingUpPanelLayout;
import com.valrelin.happynewyearvideomaker.videomaker.custom.WrapContentGridLayoutManager;
import com.valrelin.happynewyearvideomaker.videomaker.custom.WrapContentLinearLayoutManager;
import com.valrelin.happynewyearvideomaker.videomaker.view.EmptyRecyclerView;
import com.video.maker.editor.adapters.AlbumAdapter;
import com.video.maker.editor.adapters.FolderAdapter;
import com.video.maker.editor.adapters.SelectedImagesAdapter;
import com.video.maker.editor.listeners.FolderImageListener;
import com.video.maker.editor.listeners.ImageSelection;
import com.video.maker.editor.listeners.NavigationBackListener;
import com.video.maker.editor.listeners.PanelSlideHandler;
import com.video.maker.editor.listeners.RateMenuListener;
import com.video.maker.editor.listeners.SelectedImageListener;
import com.video.maker.editor.listeners.ShareMenuListener;
import com.video.maker.editor.models.ThemeFrame;

import java.util.ArrayList;

public class SelectImageActivity extends AppCompatActivity
        implements View.OnClickListener, AlbumAdapter.Listener, ImageSelection.Listener {
    public static final int DEFAULT_POSITION = 0;
    public InterstitialAd interstitialAd;
    public AlbumAdapter albumAdapter;
    public RecyclerView albumRecyclerView;
    public EmptyRecyclerView selectedRecyclerView;
    public SelectedImagesAdapter selectedAdapter;
    public FolderAdapter folderAdapter;
    public TextView imageCountText;
    public SlidingUpPanelLayout slidingPanel;
    public ImageView dragHandle;
    public MyApplication app;
    /**
     * Set when the intent carries "extra_from_preview". Back and a successful Next then both just
     * return RESULT_OK.
     */
    public boolean fromPreview = false;
    /**
     * Set by the mere presence of an "android.intent.action.SEND" extra, whatever its value; it is
     * also passed to SelectedImagesAdapter.
     */
    public boolean editMode = false;
    public TextView nextButton;
    /**
     * Raised on every pause so the next resume refreshes. It is false after onCreate, so the first
     * resume does no extra refresh.
     */
    public boolean refreshOnResume = false;
    /**
     * A copy of selectedFrames taken on entry in edit mode, holding the same ThemeFrame objects.
     * Back restores the selection from it.
     */
    public ArrayList<ThemeFrame> editSelection = new ArrayList<>();

    @Override
    public void onSelectionChanged() {
        this.selectedAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    /**
     * Back is handled in priority order. A fragment is popped if any; otherwise an expanded or
     * anchored panel is collapsed. Only when the panel is already collapsed does the screen leave,
     * in one of three ways depending on the mode.
     */
    @SuppressLint({"WrongConstant", "NewApi"})
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        if (this.slidingPanel != null && (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (this.editMode) {
            Log.e("mmmmmm", "edit");
            // For each snapshot entry, every currently selected frame not equal to it loses one
            // from count, floored at 0. With a two-entry snapshot, a frame unequal to both drops
            // twice, for example from 3 to 1.
            for (int i = 0; i < this.editSelection.size(); i++) {
                for (ThemeFrame themeFrame : this.app.selectedFrames) {
                    if (!this.editSelection.get(i).equals(themeFrame)) {
                        int count = themeFrame.count;
                        if (count >= 1) {
                            themeFrame.count = count - 1;
                        }
                    }
                }
            }
            // Each snapshot entry's count is then reset to how many snapshot entries equal it. For
            // a snapshot [A, B, A], A gets 2 and B gets 1, whatever edits did to them.
            for (int i = 0; i < this.editSelection.size(); i++) {
                int occurrences = 0;
                for (ThemeFrame frame : this.editSelection) {
                    if (frame.equals(this.editSelection.get(i))) {
                        occurrences++;
                    }
                }
                this.editSelection.get(i).count = occurrences;
            }
            // The selection is replaced by the snapshot, discarding any additions or removals made
            // while editing.
            this.app.selectedFrames.clear();
            this.app.selectedFrames.addAll(this.editSelection);
            setResult(RESULT_OK);
            finish();
        } else if (this.fromPreview) {
            Log.e("mmmmmm", "wwtf");
            setResult(RESULT_OK);
            finish();
        } else {
            // Leaving a fresh session drops the selection, overlays and album list, and reloads
            // the albums before default back handling closes the screen.
            this.app.selectedFrames.clear();
            this.app.overlays.clear();
            this.app.overlays.clear();
            this.app.albums = null;
            this.app.selectedFrames.clear();
            System.gc();
            this.app.loadAlbums();
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    public void onClick(View view) {
        // Only the Next view is routed here; clicks on any other id are ignored.
        if (view.getId() == R.id.tv_next) {
            // When the ad object exists and is loaded, it is shown instead; startCreateVideo is
            // then left to the onAdClosed callback set in onCreate.
            if (this.interstitialAd == null || !this.interstitialAd.isLoaded()) {
                startCreateVideo();
                return;
            }
            this.interstitialAd.show();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.selectphotoactivity);
        // The interstitial is created and its load started on entry, so it can be ready by the
        // time Next is pressed. Closing it continues to startCreateVideo, which puts the ad
        // between Next and the real step.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                SelectImageActivity.this.startCreateVideo();
            }
        });
        if (!(this.interstitialAd.isLoading() || this.interstitialAd.isLoaded())) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        this.app = MyApplication.instance;
        // Only edit mode keeps the existing selection, as a snapshot. Every other entry, including
        // from preview, clears the shared selection.
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        this.editMode = getIntent().hasExtra("android.intent.action.SEND");
        if (this.editMode) {
            this.editSelection.clear();
            this.editSelection.addAll(this.app.selectedFrames);
        } else {
            this.app.selectedFrames.clear();
        }
        this.imageCountText = (TextView) findViewById(R.id.tvImageCount);
        this.nextButton = (TextView) findViewById(R.id.tv_next);
        this.nextButton.setOnClickListener(this);
        this.slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layouts);
        this.dragHandle = (ImageView) findViewById(R.id.iv_drag);
        // The handle is flipped 180 degrees and set as the panel's drag view.
        this.dragHandle.setRotation(180.0f);
        this.slidingPanel.setDragView(this.dragHandle);
        this.albumRecyclerView = (RecyclerView) findViewById(R.id.rvAlbum);
        this.selectedRecyclerView = (EmptyRecyclerView) findViewById(R.id.rvSelectedImagesList);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Select images");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new NavigationBackListener(this));
        toolbar.inflateMenu(R.menu.menu);
        toolbar.getMenu().findItem(R.id.action_share).setOnMenuItemClickListener(new ShareMenuListener(this));
        toolbar.getMenu().findItem(R.id.action_rate).setOnMenuItemClickListener(new RateMenuListener(this));
        // The lock is taken on the panel's listener list itself while the PanelSlideHandler is
        // added.
        synchronized (this.slidingPanel.panelSlideListeners) {
            this.slidingPanel.panelSlideListeners.add(new PanelSlideHandler(this));
        }
        // Albums are loaded here only when the application holds none.
        if (MyApplication.instance.albums == null) {
            MyApplication.instance.loadAlbums();
        }
        this.albumAdapter = new AlbumAdapter(this);
        this.folderAdapter = new FolderAdapter(this);
        this.selectedAdapter = new SelectedImagesAdapter(this, true, this.editMode);
        this.albumRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
        this.albumRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.albumRecyclerView.setAdapter(this.albumAdapter);
        RecyclerView folderRecyclerView = (RecyclerView) findViewById(R.id.rvImageAlbum);
        // Album images show in a 3-column grid. The selection shows in a 4-column grid that
        // displays list_empty while it is empty.
        folderRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(getApplicationContext(), 3));
        folderRecyclerView.setAdapter(this.folderAdapter);
        this.selectedRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(getApplicationContext(), 4));
        this.selectedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.selectedRecyclerView.setAdapter(this.selectedAdapter);
        this.selectedAdapter.notifyDataSetChanged();
        this.selectedRecyclerView.setEmptyView(findViewById(R.id.list_empty));
        updateSelectedCount();
        // Listeners are attached last, after every adapter is bound and the count has been drawn.
        this.albumAdapter.listener = this;
        this.folderAdapter.listener = new FolderImageListener(this);
        this.selectedAdapter.listener = new SelectedImageListener(this);
    }

    public void onPanelAnchored(View view) {
    }

    public void onPanelCollapsed(View view) {
        // The panel state is passed to the adapter and every item is redrawn. The anchored and
        // shown callbacks change nothing.
        this.selectedAdapter.panelExpanded = false;
        this.selectedAdapter.notifyDataSetChanged();
    }

    public void onPanelExpanded(View view) {
        this.selectedAdapter.panelExpanded = true;
        this.selectedAdapter.notifyDataSetChanged();
    }

    public void onPanelShown(View view) {
    }

    public void onPause() {
        super.onPause();
        this.refreshOnResume = true;
    }

    public void onResume() {
        super.onResume();
        if (this.refreshOnResume) {
            this.refreshOnResume = false;
            // Both grids and the count are redrawn, so selection changes made while paused show
            // up.
            this.folderAdapter.notifyDataSetChanged();
            this.selectedAdapter.notifyDataSetChanged();
            updateSelectedCount();
        }
    }

    /**
     * Requires more than two selected images: with 2 a toast is shown and nothing else happens,
     * and with 3 it proceeds. Edit and preview modes then return RESULT_OK to the caller. A fresh
     * session opens ImageArrageActivity and stays open beneath it.
     */
    public final void startCreateVideo() {
        Toast toast;
        if (this.editMode) {
            if (this.app.selectedFrames.size() <= 2) {
                toast = Toast.makeText(this, "Select more than 2 Images for create video", Toast.LENGTH_LONG);
            } else {
                setResult(RESULT_OK);
                finish();
                return;
            }
        } else if (this.app.selectedFrames.size() <= 2) {
            toast = Toast.makeText(this, "Select more than 2 Images for create video", Toast.LENGTH_LONG);
        } else if (this.fromPreview) {
            setResult(RESULT_OK);
            finish();
            return;
        } else {
            startActivity(new Intent(this, ImageArrageActivity.class));
            return;
        }
        toast.show();
    }

    public void updateSelectedCount() {
        // For 12 images, selectedText is "Selected 12" (length 11) and the label reads "Selected
        // 12 images". The span then covers indices 9 to 11, the two digits.
        String selectedText = "Selected" + " " + String.valueOf(this.app.selectedFrames.size());
        int color = getResources().getColor(R.color.white);
        StringBuilder builder = new StringBuilder("Selected").append(" ");
        builder.append(String.valueOf(this.app.selectedFrames.size()));
        builder.append(" ");
        builder.append("images");
        SpannableString spannableString = new SpannableString(builder.toString());
        // Colour only the count that follows "Selected "
        spannableString.setSpan(new ForegroundColorSpan(color), 9, selectedText.length(), 0);
        this.imageCountText.setText(spannableString);
    }
}
