/*
 * Builds the list once in onCreate from the BsSlideShow folder at the root of external storage.
 * Only .mp4 files are kept, and their names fill a ListView row for row. Row taps and the
 * auto-play after a render both go through play, which loads a path into the one VideoView.
 */
package com.valrelin.happynewyearvideomaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * My Videos: lists the made videos of BsSlideShow, newest first, and plays the one tapped. Opened
 * after a render (EXTRA_FROM_VIDEO), it plays the newest, the one just made, and back goes to the
 * launcher, closing the finished flow's screens.
 */
public class MyVideoActivity extends AppCompatActivity {
    public VideoView videoView;
    public ArrayList<File> videos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideoactivity);
        videoView = findViewById(R.id.video_view);
        // listFiles is null when the folder doesn't exist yet; the list then stays empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), "BsSlideShow").listFiles();
        if (files != null) {
            videos.addAll(Arrays.asList(files));
        }
        videos.removeIf(file -> !file.getName().endsWith(".mp4"));
        // reversed puts the largest lastModified first, so index 0 is the newest file, the one
        // played after a render.
        Collections.sort(videos, Comparator.comparingLong(File::lastModified).reversed());
        ArrayList<String> names = new ArrayList<>();
        for (File video : videos) {
            names.add(video.getName());
        }
        ListView listView = findViewById(R.id.list_videos);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        // The isEmpty check keeps play(0) from throwing IndexOutOfBoundsException when no video
        // was found.
        if (getIntent().getBooleanExtra("EXTRA_FROM_VIDEO", false) && !videos.isEmpty()) {
            play(0);
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("EXTRA_FROM_VIDEO", false)) {
            // CLEAR_TOP finishes the screens above the existing StartActivity in the task, and
            // super.onBackPressed then closes this one as well.
            startActivity(new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        super.onBackPressed();
    }

    public void play(int position) {
        // position indexes videos, which lines up with names and so with the ListView rows.
        videoView.setVideoPath(videos.get(position).getAbsolutePath());
        videoView.start();
    }
}
