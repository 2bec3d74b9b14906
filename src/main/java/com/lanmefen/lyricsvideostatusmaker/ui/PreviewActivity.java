package com.lanmefen.lyricsvideostatusmaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.lyricsvideostatusmaker.util.FileUtils;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.Services.ImageCreatorService;
import com.lanmefen.lyricsvideostatusmaker.adapter.ThemeAdapter;

import mbit.particle.lyrics.videostatusmaker.R;

/**
 * Shows the first pick with the chosen frame over it, lists the frames, adds images, and creates
 * the video. The chosen frame's PNG is at FileUtils.framePath exactly while a frame is chosen.
 */
public class PreviewActivity extends AppCompatActivity {
    private static final int REQUEST_ADD_IMAGES = 11;

    private int frame = -1;
    private ImageView previewImage;
    private ImageView frameImage;
    private ThemeAdapter themeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        previewImage = findViewById(R.id.ivPreview);
        frameImage = findViewById(R.id.ivFrame);
        FileUtils.deleteFile(FileUtils.framePath);

        themeAdapter = new ThemeAdapter(this);
        RecyclerView frames = findViewById(R.id.rvFrames);
        frames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frames.setAdapter(themeAdapter);

        Button add = findViewById(R.id.btnAddImages);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewActivity.this, ImageSelectionActivity.class);
                intent.putExtra(ImageSelectionActivity.EXTRA_FROM_PREVIEW, true);
                startActivityForResult(intent, REQUEST_ADD_IMAGES);
            }
        });

        Button create = findViewById(R.id.btnCreate);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(PreviewActivity.this, ImageCreatorService.class));
                startActivity(new Intent(PreviewActivity.this, ProgressActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picks may have changed on the add screen.
        if (!MyApplication.selectedImages.isEmpty()) {
            Glide.with(this).load(MyApplication.selectedImages.get(0).imagePath).into(previewImage);
        }
    }

    public int getFrame() {
        return frame;
    }

    /**
     * Shows the frame (a drawable, -1 = none) over the preview; without a frame, the file at
     * FileUtils.framePath goes.
     */
    public void setFrame(int drawableRes) {
        frame = drawableRes;
        if (drawableRes == -1) {
            frameImage.setImageDrawable(null);
            FileUtils.deleteFile(FileUtils.framePath);
        } else {
            frameImage.setImageResource(drawableRes);
        }
        // ThemeAdapter updates no check boxes when "no frame" is chosen.
        themeAdapter.notifyDataSetChanged();
    }
}
