/*
 * Lists MyApplication.instance.selectedFrames in list order, each item with its photo and a remove
 * button. The button is visible only when the constructor's removable flag and the public
 * panelExpanded field are both true. After changing panelExpanded, the owner must call
 * notifyDataSetChanged so rows already shown update. A tap on remove passes the row's current
 * position and its frame to the ImageSelection listener.
 */
package com.video.maker.editor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valrelin.happynewyearvideomaker.R;
import com.valrelin.happynewyearvideomaker.videomaker.MyApplication;
import com.video.maker.editor.listeners.ImageSelection;
import com.video.maker.editor.models.ThemeFrame;

/**
 * The selected photos (MyApplication.selectedFrames) in order. When removable, each shows a remove
 * button while the panel is open; its tap goes to the listener.
 */
public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.Holder> {
    public ImageSelection listener;
    /**
     * Starts false, matching a panel that starts collapsed.
     */
    public boolean panelExpanded = false;
    private final Activity activity;
    private final boolean removable;

    public SelectedImagesAdapter(Activity activity, boolean removable, boolean editMode) {
        this.activity = activity;
        this.removable = removable;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView remove;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.ivSelected);
            remove = view.findViewById(R.id.tvRemove);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Read through the static instance, so this list is shared with every screen that changes
        // the selection. The same ThemeFrame can stand at several positions.
        final ThemeFrame frame = MyApplication.instance.selectedFrames.get(position);
        Glide.with(activity).load(frame.imageUrl).into(holder.image);
        holder.remove.setVisibility(removable && panelExpanded ? View.VISIBLE : View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position, not the frame, tells which copy to remove when one photo is
                // selected more than once.
                listener.onImageClick(holder.getAdapterPosition(), frame);
            }
        });
    }

    @Override
    public int getItemCount() {
        return MyApplication.instance.selectedFrames.size();
    }
}
