package com.video.maker.editor.models;

/**
 * A photo of the device: its file path, and how many times it stands in the selection.
 */
public class ThemeFrame {
    public String imageUrl;
    public int count = 0;

    public ThemeFrame(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
