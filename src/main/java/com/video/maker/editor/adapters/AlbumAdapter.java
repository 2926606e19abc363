/*
 * Binds each entry of app.albums, a folder name mapped to its photos, to a row showing the name,
 * the photo count and the first photo. The row whose name equals app.selectedFolder is
 * highlighted. A tap stores that folder as selectedFolder and refreshes both this list and the
 * activity's folderAdapter, which reads selectedFolder to pick the photos it shows.
 */
package com.video.maker.editor.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valrelin.happynewyearvideomaker.R;
import com.valrelin.happynewyearvideomaker.videomaker.MyApplication;
import com.valrelin.happynewyearvideomaker.videomaker.activity.SelectImageActivity;
import com.video.maker.editor.models.ThemeFrame;

import java.util.ArrayList;

/**
 * The device's albums (MyApplication.albums). A tap chooses the album whose photos the photo grid
 * shows.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    /**
     * The screen that shows the albums.
     */
    public interface Listener {
    }

    public Listener listener;
    private final SelectImageActivity activity;

    public AlbumAdapter(SelectImageActivity activity) {
        this.activity = activity;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.ivAlbum);
            name = view.findViewById(R.id.tvAlbumName);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MyApplication app = activity.app;
        // Rows follow the map's key order, copied anew on every bind. For example, with keys
        // [Camera, Downloads], position 1 binds Downloads. Rows only stay consistent with
        // getItemCount while albums is not changed between binds.
        final String folder = new ArrayList<>(app.albums.keySet()).get(position);
        ArrayList<ThemeFrame> photos = app.albums.get(folder);
        holder.name.setText(folder + " (" + photos.size() + ")");
        // Every album list must hold at least one photo, because its first photo is the thumbnail.
        Glide.with(activity).load(photos.get(0).imageUrl).into(holder.image);
        // TextUtils.equals accepts a null selectedFolder without throwing, so before any choice no
        // named folder is highlighted.
        holder.itemView.setBackgroundResource(TextUtils.equals(folder, app.selectedFolder) ? R.color.colorAccent : R.color.white);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                app.selectedFolder = folder;
                // Redraws the whole list so the old highlight is cleared as well as the new one
                // drawn. The folder grid is then redrawn to show the new album's photos.
                notifyDataSetChanged();
                activity.folderAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return activity.app.albums.size();
    }
}
