/*
 * Lists the PNGs of StartActivity.christmasFolder once, in onCreate. They show in a three-column
 * RecyclerView built in code, with no layout file. PhotoAdapter reads the photos array by position
 * and has Glide load each file into a plain ImageView.
 */
package com.valrelin.happynewyearvideomaker;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FilenameFilter;

/**
 * My Photos: a grid of the PNGs that the editors saved in StartActivity.christmasFolder.
 */
public class MyPhotoActivity extends AppCompatActivity {
    public File[] photos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listFiles gives null when the folder is missing or can't be read; the check below turns
        // that into an empty grid.
        photos = new File(StartActivity.christmasFolder).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match is case-sensitive, so a name ending in ".PNG" is left out.
                return name.endsWith(".png");
            }
        });
        if (photos == null) {
            photos = new File[0];
        }
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new PhotoAdapter());
        setContentView(grid);
    }

    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView thumbnail = new ImageView(parent.getContext());
            // Each row is a third of the grid's width high, so with three columns the cells are
            // square; a 1080-pixel grid gives 360-pixel rows.
            thumbnail.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(thumbnail) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Glide.with(MyPhotoActivity.this).load(photos[position]).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return photos.length;
        }
    }
}
