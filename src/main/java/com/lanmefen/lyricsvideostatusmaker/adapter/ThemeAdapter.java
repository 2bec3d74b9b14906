/*
 * Lists the frame overlays the preview can put on the video, starting with an entry of -1 that
 * stands for no frame. The current frame is held by the PreviewActivity, and each row's check box
 * compares its own resource with activity.getFrame(). Choosing a frame decodes its drawable,
 * scales it to MyApplication's video size and writes it as a PNG to FileUtils.framePath, replacing
 * the previous file. If that fails, the activity's frame is set back to -1.
 */
package com.lanmefen.lyricsvideostatusmaker.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.ui.PreviewActivity;
import com.lanmefen.lyricsvideostatusmaker.util.BitmapEditor;
import com.lanmefen.lyricsvideostatusmaker.util.FileUtils;

import java.io.FileOutputStream;

import mbit.particle.lyrics.videostatusmaker.R;

public class ThemeAdapter extends RecyclerView.Adapter {
    PreviewActivity activity;
    private LayoutInflater inflater;
    public static MyApplication app;
    private RequestManager glide;

    /**
     * Position 0 holds -1, the no-frame choice, and positions 1 to 18 hold frame drawables in
     * display order, so getItemCount returns 19.
     */
    private int[] themeDrawables = new int[]{
            -1,
            R.drawable.f_1,
            R.drawable.f_2,
            R.drawable.f_3,
            R.drawable.f_4,
            R.drawable.f_5,
            R.drawable.f_6,
            R.drawable.f_7,
            R.drawable.f_8,
            R.drawable.f_9,
            R.drawable.f_10,
            R.drawable.f_11,
            R.drawable.f_12,
            R.drawable.f_13,
            R.drawable.f_14,
            R.drawable.f_15,
            R.drawable.f_16,
            R.drawable.f_17,
            R.drawable.f_18};
    /**
     * Position last marked as chosen, used to redraw the old row when another frame is picked; it
     * starts at 0, the no-frame entry.
     */
    int selectedPosition = 0;

    public ThemeAdapter(PreviewActivity activity) {
        this.activity = activity;

        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        glide = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        return themeDrawables.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThemeViewHolder((ThemeViewHolder) holder, position);
    }

    public void bindThemeViewHolder(final ThemeViewHolder holder, final int position) {
        final int themeResource = getThemeResource(position);

        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        // The drawable is loaded by resource id through a Glide request tied to the application
        // rather than through the activity-scoped glide field.
        Glide.with(app).load(Integer.valueOf(themeResource)).into(holder.thumbnail);
        // The checked state comes from the activity's current frame, so a recycled row shows the
        // state of the frame it is now bound to.
        holder.checkBox.setChecked(themeResource == activity.getFrame());

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the frame that is already current does nothing.
                if (themeResource != activity.getFrame()) {
                    activity.setFrame(themeResource);

                    // The no-frame entry only updates the activity; rows are redrawn and a file is
                    // written only for real frames.
                    if (themeResource != -1) {
                        // The old row is notified before selectedPosition moves to the new one, so
                        // both check boxes are redrawn against the activity's new frame.
                        notifyItemChanged(selectedPosition);
                        notifyItemChanged(position);
                        selectedPosition = position;

                        // The previous file is deleted first, so a failed write cannot leave the
                        // old frame's image at framePath.
                        FileUtils.deleteFile(FileUtils.framePath);

                        try {
                            //make bitmap
                            Bitmap myBitmap = BitmapFactory.decodeResource(activity.getResources(), themeResource);
                            //scale
                            Bitmap bitmap = BitmapEditor.scaleBitmap(myBitmap,
                                    MyApplication.videoHeight, MyApplication.videoWidth);
                            // try-with-resources closes the stream even if compress throws, and
                            // the outer catch still unsets the frame.
                            try (FileOutputStream outputStream = new FileOutputStream(FileUtils.framePath)) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                outputStream.flush();
                            }
                            // The scaled bitmap is released once written; only the PNG file is
                            // kept.
                            bitmap.recycle();
                            System.gc();
                        } catch (Exception e) {
                            // Without its file the frame would be missing from the video, so it
                            // is unset again.
                            activity.setFrame(-1);
                        }
                    }
                }
            }
        });
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.movie_theme_items, parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(view);
        return holder;
    }

    /**
     * No bounds check is made, so the position must lie between 0 and 18.
     */
    public int getThemeResource(int position) {
        return themeDrawables[position];
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView thumbnail;
        CheckBox checkBox;
        private TextView titleText;
        private View clickArea;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
            titleText = (TextView) itemView.findViewById(R.id.tvThemeName);
            clickArea = (View) itemView.findViewById(R.id.clickableView);
            root = itemView;
        }
    }

}
