package com.valrelin.happynewyearvideomaker.videomaker;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.slideshow.maker.core.TransitionType;
import com.valrelin.happynewyearvideomaker.videomaker.activity.ProgressActivity;
import com.video.maker.editor.models.ThemeFrame;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: the video maker's shared state. The device's albums, the chosen photos, the
 * generated frame files, the theme and the seconds each photo shows.
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    public static boolean creatingVideo = true;
    public static boolean cancelled = false;
    /**
     * The chosen photos in video order; a photo chosen twice stands here twice.
     */
    public ArrayList<ThemeFrame> selectedFrames = new ArrayList<>();
    /**
     * Paths of the generated frame images, in play order (written by ImageCreatorService).
     */
    public List<String> frames = new CopyOnWriteArrayList<>();
    public ArrayList<String> overlays = new ArrayList<>();
    /**
     * The device's photos by folder name; null until loadAlbums runs.
     */
    public LinkedHashMap<String, ArrayList<ThemeFrame>> albums;
    public String selectedFolder;
    public TransitionType transitionType = TransitionType.Shine;
    public float secondsPerImage = 2.0f;
    /**
     * Width and height of the video's frames, in pixels: the quality chosen in the save dialog.
     */
    public int frameSize = 720;
    public int secondsPerFrameLimit = Integer.MAX_VALUE;
    public MusicData musicData;
    public boolean videoReady = false;
    public boolean creatingImages = false;
    public String selectedTheme;
    public int selectedPosition = -1;
    public ProgressActivity progressActivity;

    /**
     * A music track: its file and its length in milliseconds.
     */
    public static class MusicData {
        public String path;
        public int duration;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Groups the device's images by folder, in the media store's order; the first folder is
     * chosen.
     */
    public void loadAlbums() {
        albums = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ArrayList<ThemeFrame> album = albums.get(cursor.getString(1));
                if (album == null) {
                    album = new ArrayList<>();
                    albums.put(cursor.getString(1), album);
                }
                album.add(new ThemeFrame(cursor.getString(0)));
            }
            cursor.close();
        }
        selectedFolder = albums.isEmpty() ? null : albums.keySet().iterator().next();
    }

    public void addSelectedImage(ThemeFrame frame) {
        frame.count++;
        selectedFrames.add(frame);
    }

    public void removeSelectedImage(int position) {
        selectedFrames.remove(position).count--;
    }

    /**
     * Resets the count of every photo of the albums, and empties the selection.
     */
    public void clearSelection() {
        for (ArrayList<ThemeFrame> album : albums.values()) {
            for (ThemeFrame frame : album) {
                frame.count = 0;
            }
        }
        selectedFrames.clear();
    }

    /**
     * Replaces the generated frames; null leaves none.
     */
    public void reloadFrames(List<String> newFrames) {
        frames.clear();
        if (newFrames != null) {
            frames.addAll(newFrames);
        }
    }

    public void setSecondsPerImage(float seconds) {
        secondsPerImage = seconds;
    }

    public void setMusicData(MusicData music) {
        musicData = music;
    }

    public String getSelectedTheme() {
        return transitionType.getName().toString();
    }
}
