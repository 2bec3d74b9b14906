/*
 * Drives the photo-video flow through the real activities under Robolectric with native graphics.
 * Before each test, three images are installed and the storage permissions granted. Helpers open
 * the selection screen from MainActivity, wait for list rows and their thumbnails, and tap views
 * in them. The tests check pick counts, the add-images mode reached from the preview, editing and
 * reordering picks, the frame file, and a full render whose mp4 is inspected with ffprobe.
 */
package com.lanmefen.lyricsvideostatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.lyricsvideostatusmaker.util.FileUtils;
import com.lanmefen.lyricsvideostatusmaker.Services.CreateVideoService;
import com.lanmefen.lyricsvideostatusmaker.Services.ImageCreatorService;
import com.lanmefen.lyricsvideostatusmaker.adapter.SelectedImageAdapter;
import com.lanmefen.lyricsvideostatusmaker.ui.DoneVideoActivity;
import com.lanmefen.lyricsvideostatusmaker.ui.ImageEditActivity;
import com.lanmefen.lyricsvideostatusmaker.ui.ImageSelectionActivity;
import com.lanmefen.lyricsvideostatusmaker.ui.PreviewActivity;
import com.lanmefen.lyricsvideostatusmaker.ui.ProgressActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import mbit.particle.lyrics.videostatusmaker.R;

/** The photo video, from MainActivity's start to DoneVideoActivity, on three images the test makes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVideoTest extends AppTest {
    /**
     * Paths in creation order: img0 is 300x400 red, img1 400x400 green and img2 500x400 blue.
     */
    private List<String> images;

    @Before
    public void deviceImages() throws Exception {
        images = DeviceMedia.install(3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** MainActivity's start, as a user taps it: the selection screen of the device's images. */
    private ImageSelectionActivity openSelection() {
        Activity main = launchApp();
        // The click only records the started intent; next then builds the screen it names.
        main.findViewById(R.id.btn_startv).performClick();
        return (ImageSelectionActivity) next(main);
    }

    /** A list's row once laid out (and its imageView1, if any, loaded by Glide). */
    private static View row(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        // A row counts as ready once its holder exists and, if it has a thumbnail view, that view
        // has a drawable. Rows without imageView1 pass as soon as they are bound.
        idleUntil(() -> {
            RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(position);
            ImageView thumb = row == null ? null : row.itemView.findViewById(R.id.imageView1);
            return row != null && (thumb == null || thumb.getDrawable() != null);
        }, "row " + position);
        // Looked up again after the wait, because the holder captured inside the lambda is not
        // visible here.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(Activity activity, int list, int position, int view) {
        row(activity, list, position).findViewById(view).performClick();
        // Waiting for the relayout lets the next row lookup see the adapter's updated contents.
        idleUntil(() -> !activity.findViewById(list).isLayoutRequested(), "layout");
    }

    private static int removeVisibility(Activity activity) {
        // Reads the remove button on the first row of the selected-images list.
        return row(activity, R.id.rvSelected, 0).findViewById(R.id.ivRemove).getVisibility();
    }

    private ImageEditActivity pickThree() {
        ImageSelectionActivity selection = openSelection();
        for (int i = 0; i < 3; i++) {
            // Each of the first three folder images is tapped once, giving three picks in folder
            // order.
            tap(selection, R.id.rvFolderImages, i, R.id.clickableView);
        }
        selection.findViewById(R.id.btnDone).performClick();
        return (ImageEditActivity) next(selection);
    }

    private PreviewActivity pickThreeAndPreview() {
        Activity edit = pickThree();
        edit.findViewById(R.id.btnNext).performClick();
        return (PreviewActivity) next(edit);
    }

    @Test
    public void pickAndUnpickCountPerImage() {
        ImageSelectionActivity selection = openSelection();
        tap(selection, R.id.rvFolderImages, 0, R.id.clickableView);
        // Each tap adds an entry, even for the same image: image 0 twice and image 1 once give
        // three entries, with a count of 2 on the first. Removing row 0 then leaves two entries
        // and a count of 1.
        tap(selection, R.id.rvFolderImages, 0, R.id.clickableView);
        tap(selection, R.id.rvFolderImages, 1, R.id.clickableView);
        assertEquals(3, MyApplication.selectedImages.size());
        assertEquals(2, MyApplication.selectedImages.get(0).selectedCount);

        tap(selection, R.id.rvSelected, 0, R.id.ivRemove);
        assertEquals(2, MyApplication.selectedImages.size());
        assertEquals(1, MyApplication.selectedImages.get(0).selectedCount);
    }

    @Test
    public void previewKeepsThreeImages() {
        PreviewActivity preview = pickThreeAndPreview();
        preview.findViewById(R.id.btnAddImages).performClick();
        ImageSelectionActivity add = (ImageSelectionActivity) next(preview);
        assertTrue(add.fromPreview);
        // The assertions fix the rule at three picks: the remove button is hidden with three,
        // shown with four, and hidden again once one is removed back to three.
        assertEquals(View.GONE, removeVisibility(add));

        tap(add, R.id.rvFolderImages, 2, R.id.clickableView);
        assertEquals(View.VISIBLE, removeVisibility(add));
        tap(add, R.id.rvSelected, 0, R.id.ivRemove);
        assertEquals(3, MyApplication.selectedImages.size());
        assertEquals(View.GONE, removeVisibility(add));

        add.findViewById(R.id.btnDone).performClick();
        // In this mode Done hands back RESULT_OK and closes, instead of starting another screen.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
    }

    @Test
    public void tapEditsAPickAndDragReordersPicks() {
        ImageEditActivity edit = pickThree();
        assertTrue(ImageEditActivity.isArrangeActive);
        tap(edit, R.id.rvArrange, 0, R.id.clickableView);
        // Tapping an arranged pick starts ACTION_EDIT on a content URI of the app's provider that
        // ends with the image's file name.
        Intent editor = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertTrue(editor.getDataString().startsWith("content://mbit.particle.lyrics.videostatusmaker.provider/"));
        assertTrue(editor.getDataString().endsWith("/img0.jpg"));
        RecyclerView list = edit.findViewById(R.id.rvArrange);
        ((SelectedImageAdapter) list.getAdapter()).swapItems(0, 2);
        assertEquals(images.get(2), MyApplication.selectedImages.get(0).imagePath);
        assertEquals(images.get(0), MyApplication.selectedImages.get(2).imagePath);
    }

    @Test
    public void frameFileFollowsChoice() {
        PreviewActivity preview = pickThreeAndPreview();
        tap(preview, R.id.rvFrames, 1, R.id.clickableView);
        // Row 1 selects frame f_1, and the frame file is written at the video's width and height,
        // checked from the PNG header alone.
        assertEquals(R.drawable.f_1, preview.getFrame());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(FileUtils.framePath, size);
        assertEquals(MyApplication.videoWidth, size.outWidth);
        assertEquals(MyApplication.videoHeight, size.outHeight);

        // Row 0 means no frame: getFrame gives -1 and the frame file is deleted.
        tap(preview, R.id.rvFrames, 0, R.id.clickableView);
        assertEquals(-1, preview.getFrame());
        assertFalse(new File(FileUtils.framePath).exists());
    }

    @Test
    public void createWritesMp4() throws Exception {
        PreviewActivity preview = pickThreeAndPreview();
        tap(preview, R.id.rvFrames, 3, R.id.clickableView);
        preview.findViewById(R.id.btnCreate).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Create starts ImageCreatorService and ProgressActivity. Under Robolectric a started
        // service is only recorded, so the test builds and runs each service itself.
        Intent creator = shadowOf(app).getNextStartedService();
        assertEquals(ImageCreatorService.class.getName(), creator.getComponent().getClassName());
        Activity progress = next(preview);
        assertTrue(progress instanceof ProgressActivity);

        // Running the image service leads it to start CreateVideoService, which the loop below
        // waits for.
        Robolectric.buildService(ImageCreatorService.class, creator).create().startCommand(0, 1);
        Intent[] video = new Intent[1];
        idleUntil(() -> (video[0] = shadowOf(app).getNextStartedService()) != null, "CreateVideoService");
        assertEquals(CreateVideoService.class.getName(), video[0].getComponent().getClassName());
        // The third pick (500x400, blue) keeps its shape: black above it inside the frame, blue at the centre.
        Bitmap wide = BitmapFactory.decodeFile(new File(ImageCreatorService.getImageFolder(), "img003.jpg").getPath());
        // At 720 pixels wide the 5:4 image is 576 high, so centred in 1280 it spans y 352 to 928;
        // y 80 lies above it and y 640 inside it.
        int above = wide.getPixel(360, 80);
        int centre = wide.getPixel(360, 640);
        // A channel sum under 60 counts as black, leaving room for JPEG noise.
        assertTrue(Color.red(above) + Color.green(above) + Color.blue(above) < 60);
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 60);
        // The video service reports to ProgressActivity, which is expected to start
        // DoneVideoActivity once the file is written.
        Robolectric.buildService(CreateVideoService.class, video[0]).create().startCommand(0, 2);
        idleUntil(() -> shadowOf(progress).peekNextStartedActivity() != null, "the video");
        assertEquals(DoneVideoActivity.class.getName(),
                shadowOf(progress).getNextStartedActivity().getComponent().getClassName());

        File[] videos = new File(FileUtils.videoFolder).listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        // Needs ffprobe on the host's PATH; it prints codec, width, height and duration of the
        // first video stream as one CSV line.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=codec_name,width,height,duration", "-of", "csv=p=0", videos[0].getPath()).start();
        String info = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine();
        assertEquals(0, probe.waitFor());
        assertEquals("h264,720,1280,6.000000", info); // 3 images, 2 s each
    }
}
