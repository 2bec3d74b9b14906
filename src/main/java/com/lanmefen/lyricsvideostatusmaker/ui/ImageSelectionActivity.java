/*
 * Builds three linked lists on one screen: a horizontal strip of the device's folders, a grid of
 * the chosen folder's images, and a strip of the picks. The adapters share their data through
 * MyApplication, so each click listener only tells the other lists to redraw. The folder map must
 * already be filled by prepareImageSelection; when it is empty the screen closes at once. Done
 * leads to the lyrics editor, back to the preview, or to the arrange screen, depending on the mode
 * and how the screen was opened.
 */
package com.lanmefen.lyricsvideostatusmaker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.Services.ImageCreatorService;
import com.lanmefen.lyricsvideostatusmaker.adapter.FolderAdapter;
import com.lanmefen.lyricsvideostatusmaker.adapter.FolderImageAdapter;
import com.lanmefen.lyricsvideostatusmaker.adapter.ImageEditAdapter;
import com.lanmefen.lyricsvideostatusmaker.adapter.ItemClickListener;
import com.lanmefen.lyricsvideostatusmaker.lyui.VideoMakerActivity;
import com.lanmefen.lyricsvideostatusmaker.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;

import mbit.particle.lyrics.videostatusmaker.R;

/**
 * Picks the images of a video: the device's folders, the selected folder's images and the picks.
 * Mode 2 (photo video) picks a tapped image; mode 1 (lyrics video) adds a 9:16 crop copy of it.
 */
public class ImageSelectionActivity extends AppCompatActivity {
    /** Intent extra: opened from PreviewActivity to add images; done returns there. */
    public static final String EXTRA_FROM_PREVIEW = "fromPreview";

    public boolean fromPreview;
    private FolderAdapter folderAdapter;
    private FolderImageAdapter imageAdapter;
    private ImageEditAdapter editAdapter;
    private RecyclerView selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        fromPreview = getIntent().getBooleanExtra(EXTRA_FROM_PREVIEW, false);

        // Returns before any view or adapter is set up, so nothing else in onCreate runs when the
        // device has no images.
        if (MyApplication.getAllFolders().isEmpty()) {
            Toast.makeText(this, "No images found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        folderAdapter = new FolderAdapter(this);
        imageAdapter = new FolderImageAdapter(this);
        editAdapter = new ImageEditAdapter(this);

        RecyclerView folderList = findViewById(R.id.rvFolders);
        folderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        folderList.setAdapter(folderAdapter);

        RecyclerView imageList = findViewById(R.id.rvFolderImages);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.setAdapter(imageAdapter);

        selectedList = findViewById(R.id.rvSelected);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedList.setAdapter(editAdapter);

        // A folder tap redraws the image grid; the picks are unchanged.
        folderAdapter.setClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                imageAdapter.notifyDataSetChanged();
            }
        });
        // An image tap changes the picks, so the strip is redrawn and scrolled to its end.
        imageAdapter.setClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                refreshSelection();
            }
        });
        // A tap in the pick strip redraws the image grid so it reflects the current picks.
        editAdapter.setClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                imageAdapter.notifyDataSetChanged();
            }
        });

        Button done = findViewById(R.id.btnDone);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks may have been removed or reordered on the arrange screen.
        imageAdapter.notifyDataSetChanged();
        editAdapter.notifyDataSetChanged();
    }

    private void refreshSelection() {
        editAdapter.notifyDataSetChanged();
        // Math.max keeps the position at 0 when no image is picked, instead of -1.
        selectedList.scrollToPosition(Math.max(0, MyApplication.selectedImages.size() - 1));
    }

    private void onDone() {
        if (MyApplication.selectedImages.isEmpty()) {
            Toast.makeText(this, "Select at least one image", Toast.LENGTH_SHORT).show();
            return;
        }
        // Mode 1 finishes this screen on its way to the lyrics editor; from the preview RESULT_OK
        // goes back to its startActivityForResult; otherwise the arrange screen opens over this
        // one, which stays for back.
        if (MyApplication.selectionMode == 1) {
            startActivity(new Intent(this, VideoMakerActivity.class));
            finish();
        } else if (fromPreview) {
            setResult(RESULT_OK);
            finish();
        } else {
            startActivity(new Intent(this, ImageEditActivity.class));
        }
    }

    /** Saves a 9:16 centre crop copy of the image in the work folder and picks the copy. */
    public void cropImage(ImageItem item, int position) {
        Bitmap source = ImageCreatorService.decodeForVideo(item.imagePath);
        if (source == null) {
            Toast.makeText(this, "Image corrupted or not supported.", Toast.LENGTH_SHORT).show();
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        // Width-first 9:16: a 1080x2400 source gives 1080x1920, cut from y 240. When that is too
        // tall the height is kept: 2000x1500 gives 843x1500 (1500*9/16 rounded down), cut from x
        // 578.
        int cropHeight = width * 16 / 9;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * 9 / 16;
        }
        Bitmap crop = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        // The time in milliseconds and the pick count make the name differ even for two crops of
        // the same image.
        File file = new File(MyApplication.workDir, "crop_" + System.currentTimeMillis() + "_"
                + MyApplication.selectedImages.size() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            crop.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (Exception e) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The copy, not the tapped item, is picked, so its own count becomes 1 while the tapped
        // grid cell is only redrawn.
        ImageItem copy = new ImageItem();
        copy.imagePath = file.getAbsolutePath();
        copy.folderName = item.folderName;
        MyApplication.getInstance().addSelectedImage(copy);
        imageAdapter.notifyItemChanged(position);
        refreshSelection();
    }
}
