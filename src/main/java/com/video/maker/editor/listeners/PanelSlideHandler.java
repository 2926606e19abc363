/*
 * Forwards each of the three panel callbacks unchanged to the same-named method of the
 * SelectImageActivity it was built with, passing the panel view along.
 */
package com.video.maker.editor.listeners;

import android.view.View;

import com.valrelin.happynewyearvideomaker.videomaker.activity.SelectImageActivity;
import com.valrelin.happynewyearvideomaker.videomaker.custom.SlidingUpPanelLayout;

/**
 * Hands the selected-photos panel's opening and closing on to the picker.
 */
public class PanelSlideHandler implements SlidingUpPanelLayout.PanelSlideListener {
    private final SelectImageActivity activity;

    public PanelSlideHandler(SelectImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs inside SlidingUpPanelLayout.setPanelState while it holds the listener list's lock.
     */
    public void onPanelCollapsed(View panel) {
        activity.onPanelCollapsed(panel);
    }

    public void onPanelExpanded(View panel) {
        activity.onPanelExpanded(panel);
    }

    public void onPanelAnchored(View panel) {
        activity.onPanelAnchored(panel);
    }
}
