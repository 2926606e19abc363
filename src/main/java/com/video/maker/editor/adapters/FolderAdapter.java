/*
 * Shows the photo list that app.albums holds under app.selectedFolder, looking it up again on
 * every bind and count. Changing selectedFolder and then calling notifyDataSetChanged therefore
 * switches albums. Each cell shows its photo and selection count. A tap passes the position and
 * ThemeFrame to the ImageSelection listener, which must be set before any tap.
 */
package com.video.maker.editor.adapters;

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
import com.video.maker.editor.listeners.ImageSelection;
import com.video.maker.editor.models.ThemeFrame;

import java.util.ArrayList;

/**
 * The photos of the chosen album, each with how many times it is selected; a tap goes to the
 * listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {
    public ImageSelection listener;
    private final SelectImageActivity activity;

    public FolderAdapter(SelectImageActivity activity) {
        this.activity = activity;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView count;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.ivImage);
            count = view.findViewById(R.id.tvCount);
        }
    }

    private ArrayList<ThemeFrame> photos() {
        MyApplication app = activity.app;
        // Null when no folder is selected or the name has no entry; getItemCount turns that into
        // an empty grid.
        return app.albums.get(app.selectedFolder);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Not null-checked, because binding only happens for positions below getItemCount, which
        // is zero when the list is null.
        final ThemeFrame frame = photos().get(position);
        Glide.with(activity).load(frame.imageUrl).into(holder.image);
        holder.count.setText(String.valueOf(frame.count));
        // The badge is hidden at zero, so a photo picked twice shows 2 and a photo never picked
        // shows nothing.
        holder.count.setVisibility(frame.count > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so it can be NO_POSITION (-1) while the
                // cell is being removed. The frame is the one captured when the cell was bound.
                listener.onImageClick(holder.getAdapterPosition(), frame);
            }
        });
    }

    @Override
    public int getItemCount() {
        ArrayList<ThemeFrame> photos = photos();
        return photos == null ? 0 : photos.size();
    }
}
