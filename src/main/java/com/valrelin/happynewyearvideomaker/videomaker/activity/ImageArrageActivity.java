/*
 * Shows MyApplication.selectedFrames in a three-column grid through SelectedImagesAdapter.
 * ItemTouchHelper reorders that shared list directly, so ImageCreatorService later draws the
 * photos in the order left here. "Edit" starts SelectImageActivity for a result, with the
 * "android.intent.action.SEND" extra set to true. On any return the whole grid is redrawn.
 */
package com.valrelin.happynewyearvideomaker.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.happynewyearvideomaker.R;
import com.valrelin.happynewyearvideomaker.videomaker.MyApplication;
import com.valrelin.happynewyearvideomaker.videomaker.custom.WrapContentGridLayoutManager;
import com.video.maker.editor.adapters.SelectedImagesAdapter;
import com.video.maker.editor.listeners.NavigationBackListener;

import java.util.Collections;

/**
 * The chosen photos in video order: dragging one moves it. "Edit" reopens the picker on this
 * selection, "Next" goes on to the preview.
 */
public class ImageArrageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code of the picker; onActivityResult checks neither it nor the result code.
     */
    public static final int REQUEST_EDIT = 102;
    public MyApplication app;
    public SelectedImagesAdapter adapter;
    /**
     * Dragging is allowed in all four directions, as a grid needs; the 0 turns swiping off.
     */
    public ItemTouchHelper.SimpleCallback moveCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            // The shared list changes before the adapter is told, so rebinding reads the new
            // order. Both positions are read before either call.
            Collections.swap(app.selectedFrames, from.getAdapterPosition(), to.getAdapterPosition());
            adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
            // Returning true tells ItemTouchHelper the move was taken, so the drag goes on from
            // the new position.
            return true;
        }

        // With no swipe directions this is not reached, so it is left empty.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.arrangeactivity);
        app = MyApplication.instance;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Arrange images");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new NavigationBackListener(this));
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvArrange);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getApplicationContext(), 3));
        adapter = new SelectedImagesAdapter(this, false, false);
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(moveCallback).attachToRecyclerView(recyclerView);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.tv_edit) {
            startActivityForResult(new Intent(this, SelectImageActivity.class).putExtra("android.intent.action.SEND", true), REQUEST_EDIT);
        } else {
            // Any other click, here only tv_next, opens the preview without finishing this screen,
            // so back returns here.
            startActivity(new Intent(this, PreviewActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is not read. The adapter redraws on every return, cancelled or not, from whatever
        // the shared selection now holds.
        adapter.notifyDataSetChanged();
    }
}
