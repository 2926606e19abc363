package com.video.maker.editor.listeners;

import com.video.maker.editor.models.ThemeFrame;

/**
 * A tap on a photo of a list, at its position in that list.
 */
public interface ImageSelection {
    void onImageClick(int position, ThemeFrame frame);

    /**
     * Told when the selection changed.
     */
    interface Listener {
        void onSelectionChanged();
    }
}
