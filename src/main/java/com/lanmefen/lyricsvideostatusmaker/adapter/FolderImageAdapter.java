/*
 * Shows the images of the folder currently selected in MyApplication as a grid, labelling each
 * tile with its selectedCount. The count and every lookup go through
 * MyApplication.getImagesByFolder(app.getSelectedFolder()) on each call, so changing the selected
 * folder and then calling a notify method is enough to show a different folder. A tap either
 * passes the image to the activity for cropping or adds it to the shared selection, depending on
 * MyApplication.selectionMode.
 */
package com.lanmefen.lyricsvideostatusmaker.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.model.ImageItem;
import com.lanmefen.lyricsvideostatusmaker.ui.ImageSelectionActivity;

import mbit.particle.lyrics.videostatusmaker.R;

public class FolderImageAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private RequestManager glide;

    private ItemClickListener<Object> clickListener;
    private MyApplication app;
    ImageSelectionActivity activity;
    public FolderImageAdapter(ImageSelectionActivity activity) {
        app = MyApplication.getInstance();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        glide = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        // Re-read on every call with nothing cached, so the size always follows the current folder
        // selection.
        return MyApplication.getImagesByFolder(app.getSelectedFolder()).size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageViewHolder((FolderImageViewHolder) holder, position);
    }

    public void bindImageViewHolder(final FolderImageViewHolder holder, final int position) {
        final ImageItem item = getImageItem(position);

        holder.titleText.setSelected(true);
        // A picked image shows its count padded to two digits, e.g. 3 becomes "03" and 12 stays
        // "12"; an unpicked image shows empty text.
        holder.titleText.setText(item.selectedCount == 0 ? "" : String.format("%02d", item.selectedCount));

        glide.load(item.imagePath).into(holder.thumbnail);

        // The translucent dark backing is drawn only behind a non-empty count; a zero count leaves
        // the label transparent.
        holder.titleText.setBackgroundColor(item.selectedCount == 0 ? Color.TRANSPARENT : Color.parseColor("#50000000"));
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null drawable means Glide put no image into this tile, so the tap is refused
                // before the item can be cropped or selected.
                if(holder.thumbnail.getDrawable() == null){
                    Toast.makeText(app, "Image currpted or not support.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Mode 1 hands the item and its position to the activity's crop step; any other
                // mode adds the item straight to the selection.
                if (MyApplication.selectionMode == 1){
                    activity.cropImage(item, position);
                }else{
                    app.addSelectedImage(item);
                    // Only this tile is rebound, and the rebind reads item.selectedCount again for
                    // its label.
                    notifyItemChanged(position);
                    if (clickListener != null)
                        clickListener.onItemClick(v, item);
                }

            }
        });
    }

    public void setClickListener(ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    public FolderImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.items_by_folder, parent, false);
        FolderImageViewHolder holder = new FolderImageViewHolder(view);
        return holder;
    }

    /**
     * The position indexes the selected folder's list as it stands at call time.
     */
    public ImageItem getImageItem(int position) {
        return (ImageItem) MyApplication.getImagesByFolder(app.getSelectedFolder()).get(position);
    }

    public class FolderImageViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView thumbnail;
        TextView titleText;
        View clickArea;

        public FolderImageViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            thumbnail = itemView.findViewById(R.id.imageView1);
            titleText = itemView.findViewById(R.id.textView1);
            clickArea = itemView.findViewById(R.id.clickableView);
        }
    }
}
