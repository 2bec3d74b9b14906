/*
 * Shows the images in MyApplication's selected list as a grid, with a remove button on each tile.
 * Unless showAllImages is set, 20 invisible placeholder tiles follow the real images;
 * getItemViewType marks these and binding hides their roots. Removing an image updates the shared
 * selection, tells the listener and refreshes the whole grid. When the activity was opened from
 * the preview, the remove buttons disappear once 3 or fewer images are left.
 */
package com.lanmefen.lyricsvideostatusmaker.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.model.ImageItem;
import com.lanmefen.lyricsvideostatusmaker.ui.ImageSelectionActivity;

import java.util.ArrayList;

import mbit.particle.lyrics.videostatusmaker.R;

public class ImageEditAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private RequestManager glide;

    private ItemClickListener<Object> clickListener;
    public static MyApplication app;
    ImageSelectionActivity activity;
    /**
     * When false, getItemCount pads the list with placeholders; when true, only real images are
     * counted.
     */
    public boolean showAllImages = false;
    /**
     * View type numbers; positions past the last selected image get placeholderViewType.
     */
    final int placeholderViewType = 1;
    final int itemViewType = 0;

    public ImageEditAdapter(ImageSelectionActivity activity) {
        this.activity = activity;
        app = MyApplication.getInstance();

        inflater = LayoutInflater.from(activity);
        glide = Glide.with(activity);
    }

    /**
     * True only when the activity came from the preview and 3 or fewer images are selected. For
     * example, 3 images give true and 4 give false; outside the preview the result is always
     * false.
     */
    private boolean isAtMinimum() {
        return app.getSelectedImages().size() <= 3 && this.activity.fromPreview;
    }

    @Override
    public int getItemCount() {
        ArrayList<ImageItem> images = app.getSelectedImages();
        // Example: with 5 selected images there are 25 items when showAllImages is false,
        // positions 5 to 24 being placeholders, and 5 items when it is true.
        return showAllImages ? images.size() : (images.size() + 20);
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        // A position is a placeholder only while padding is on and the position lies past the real
        // images, e.g. position 5 when 5 images are selected.
        boolean isPlaceholder = !showAllImages && position >= app.getSelectedImages().size();
        return isPlaceholder ? placeholderViewType : itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEditViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEditViewHolder((ImageEditViewHolder) holder, position);
    }

    public void bindEditViewHolder(final ImageEditViewHolder holder, final int position) {
        // Placeholder rows are hidden but still take up space, and the method returns before any
        // image lookup. Real rows must be made visible again because a holder may have been a
        // placeholder before it was recycled.
        if (getItemViewType(position) == placeholderViewType) {
            holder.root.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.root.setVisibility(View.VISIBLE);
        }

        final ImageItem item = getImageItem(position);
        glide.load(item.imagePath).into(holder.thumbnail);

        // Keep at least 3 images when opened from the preview
        boolean showRemove = !isAtMinimum();
        // The minimum is enforced only through the button's visibility; the click handler itself
        // does not check the count.
        holder.removeButton.setVisibility(showRemove ? View.VISIBLE : View.GONE);

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                int index = app.getSelectedImages().indexOf(item);
                if (ImageEditAdapter.this.activity.fromPreview) {
                    // From the preview, app.minPosition drops to the slot before the removed image
                    // and never goes below 0. For example, removing position 4 with minPosition 10
                    // sets it to 3, and removing position 0 sets it to 0.
                    app.minPosition = Math.min(app.minPosition, Math.max(0, position - 1));
                }
                app.removeSelectedImage(position);

                if (clickListener != null)
                    clickListener.onItemClick(v, item);

                // Checked after the removal, so the notice appears when this removal has left 3 or
                // fewer images.
                if (isAtMinimum()) {
                    Toast.makeText(ImageEditAdapter.this.activity, "At least 3 images " +
                            "require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                }

                // Every row is rebound after a removal, because later positions shift down and the
                // remove-button visibility depends on the new count.
                notifyDataSetChanged();
            }
        });
    }

    public void setClickListener(ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    public ImageEditViewHolder createEditViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_selected_item_imageedit, parent, false);
        ImageEditViewHolder holder = new ImageEditViewHolder(view);
        View root = holder.root;
        if (getItemViewType(viewType) == placeholderViewType) {
            root.setVisibility(View.INVISIBLE);
        } else {
            root.setVisibility(View.VISIBLE);
        }

        return holder;
    }

    /**
     * Positions past the end, such as placeholders, get a new empty ImageItem instead of an
     * exception.
     */
    public ImageItem getImageItem(int position) {
        ArrayList<ImageItem> images = app.getSelectedImages();
        if (images.size() <= position) {
            return new ImageItem();
        }
        return images.get(position);
    }

    public class ImageEditViewHolder extends RecyclerView.ViewHolder {
        View root;

        private ImageView thumbnail;

        private ImageView removeButton;

        private View clickArea;

        public ImageEditViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
            clickArea = (View) itemView.findViewById(R.id.clickableView);
        }
    }
}
