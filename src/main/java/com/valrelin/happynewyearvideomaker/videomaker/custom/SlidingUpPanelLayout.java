/*
 * Holds a vertical layout whose child 1 is the panel, plus a panel state. setPanelState shows or
 * hides every child of the panel except the first, then tells each registered listener the new
 * state. The click listener that setDragView installs flips between collapsed and expanded through
 * the same setPanelState.
 */
package com.valrelin.happynewyearvideomaker.videomaker.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout whose second child is a panel at the bottom: collapsed, only the panel's first
 * child (its header) shows; expanded, the rest of the panel shows too. A tap on the drag view
 * opens or closes it.
 */
public class SlidingUpPanelLayout extends LinearLayout {
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED
    }

    public interface PanelSlideListener {
        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    /**
     * Callers add listeners to this public list directly. setPanelState holds its lock while
     * calling them, so other code that also synchronizes on the list waits until the calls finish.
     */
    public final List<PanelSlideListener> panelSlideListeners = new ArrayList<>();
    /**
     * The field starts as COLLAPSED, but the panel's children only change visibility once
     * setPanelState is first called.
     */
    private PanelState panelState = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        panelState = state;
        // Child 1 must exist and be a ViewGroup; otherwise the cast or the loop throws.
        ViewGroup panel = (ViewGroup) getChildAt(1);
        // Starts at 1 so the header at index 0 stays visible in every state. ANCHORED shows the
        // children just as EXPANDED does.
        for (int i = 1; i < panel.getChildCount(); i++) {
            panel.getChildAt(i).setVisibility(state == PanelState.COLLAPSED ? GONE : VISIBLE);
        }
        synchronized (panelSlideListeners) {
            for (PanelSlideListener listener : panelSlideListeners) {
                if (state == PanelState.EXPANDED) {
                    listener.onPanelExpanded(panel);
                } else if (state == PanelState.COLLAPSED) {
                    listener.onPanelCollapsed(panel);
                } else {
                    listener.onPanelAnchored(panel);
                }
            }
        }
    }

    public void setDragView(View dragView) {
        dragView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Any state other than COLLAPSED, ANCHORED included, toggles to COLLAPSED.
                setPanelState(panelState == PanelState.COLLAPSED ? PanelState.EXPANDED : PanelState.COLLAPSED);
            }
        });
    }
}
