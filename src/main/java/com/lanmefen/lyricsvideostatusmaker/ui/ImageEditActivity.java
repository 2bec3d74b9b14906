/*
 * Shows the picks in a three-column grid through SelectedImageAdapter and lets them be dragged
 * into a new order with ItemTouchHelper. A drag swaps items step by step as it passes over them,
 * and the whole grid is rebound when the drag ends. The isArrangeActive flag follows the resume
 * and pause of this screen.
 */
package com.lanmefen.lyricsvideostatusmaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.lyricsvideostatusmaker.adapter.SelectedImageAdapter;

import mbit.particle.lyrics.videostatusmaker.R;

/** Arranges the picks: drag to reorder, remove, tap to edit one; next opens the preview. */
public class ImageEditActivity extends AppCompatActivity {
    /** True while this screen shows. */
    public static boolean isArrangeActive;

    private SelectedImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);

        adapter = new SelectedImageAdapter(this);
        RecyclerView list = findViewById(R.id.rvArrange);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);

        int directions = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Drag is allowed in all four directions because the list is a grid; the swipe directions
        // are 0, so onSwiped is never called.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(directions, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from,
                                  RecyclerView.ViewHolder to) {
                // Each step of a drag swaps the two adapter positions; returning true tells
                // ItemTouchHelper the move was made, so it keeps dragging from the new place.
                adapter.swapItems(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // The rows keep the positions they were bound with: rebind them after a drag.
                adapter.notifyDataSetChanged();
            }
        }).attachToRecyclerView(list);

        Button next = findViewById(R.id.btnNext);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so back from the preview returns to it.
                startActivity(new Intent(ImageEditActivity.this, PreviewActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isArrangeActive = true;
        // Picks may have been added from the preview.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isArrangeActive = false;
    }
}
