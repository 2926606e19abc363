package com.video.maker.editor.listeners;

import com.valrelin.happynewyearvideomaker.videomaker.activity.SelectImageActivity;
import com.video.maker.editor.models.ThemeFrame;

/**
 * A tap on a photo of the album adds it to the selection (again, if it is there already).
 */
public class FolderImageListener implements ImageSelection {
    private final SelectImageActivity activity;

    public FolderImageListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    public void onImageClick(int position, ThemeFrame frame) {
        activity.app.addSelectedImage(frame);
        activity.folderAdapter.notifyDataSetChanged();
        activity.onSelectionChanged();
    }
}
