package com.video.maker.editor.listeners;

import com.valrelin.happynewyearvideomaker.videomaker.activity.SelectImageActivity;
import com.video.maker.editor.models.ThemeFrame;

/**
 * The remove button of a selected photo takes it out of the selection.
 */
public class SelectedImageListener implements ImageSelection {
    private final SelectImageActivity activity;

    public SelectedImageListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    public void onImageClick(int position, ThemeFrame frame) {
        activity.app.removeSelectedImage(position);
        activity.folderAdapter.notifyDataSetChanged();
        activity.onSelectionChanged();
    }
}
