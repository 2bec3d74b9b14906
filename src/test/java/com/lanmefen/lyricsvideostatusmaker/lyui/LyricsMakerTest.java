/*
 * Drives the lyrics-maker flow against the local server under Robolectric. Before each test, one
 * device image is installed, the app is launched, LyMainActivity is opened and the test waits for
 * the template list. The tests cover category filtering, the rate, more and status buttons,
 * template preview and download, three failure paths, and full renders of two templates checked
 * with ffprobe. startRender chains DemoPlayActivity, the template download, image selection and
 * VideoMakerActivity; render continues to DoneVideoActivity and MyCreationActivity.
 */
package com.lanmefen.lyricsvideostatusmaker.lyui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.lyricsvideostatusmaker.util.FileUtils;
import com.lanmefen.lyricsvideostatusmaker.AppTest;
import com.lanmefen.lyricsvideostatusmaker.DeviceMedia;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.ui.DoneVideoActivity;
import com.lanmefen.lyricsvideostatusmaker.ui.ImageSelectionActivity;
import com.lanmefen.lyricsvideostatusmaker.ui.MyCreationActivity;
import com.lanmefen.lyricsvideostatusmaker.videostatus.SwipeVideoActivity;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import mbit.particle.lyrics.videostatusmaker.R;

public class LyricsMakerTest extends AppTest {
    private LyMainActivity lyrics;

    @Before
    public void openLyricsMaker() throws Exception {
        // One image is enough: every render picks folder row 0.
        DeviceMedia.install(1);
        Activity main = launchApp();
        main.findViewById(R.id.iv_lyricsmaker).performClick();
        lyrics = (LyMainActivity) next(main);
        // videoAdapter is set only after the category data has arrived, so waiting on it means the
        // first category's videos are listed.
        idleUntil(() -> lyrics.videoAdapter != null, "the lyrics templates");
    }

    private List<String> shownVideos() {
        List<String> names = new ArrayList<>();
        // filteredVideos holds what the list shows for the chosen category, read as VideoItem
        // names.
        for (Object item : lyrics.filteredVideos) {
            names.add(((VideoItem) item).getName());
        }
        return names;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolling first lets an off-screen position get a holder;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, "row " + position);
        return list.findViewHolderForAdapterPosition(position);
    }

    private DemoPlayActivity openTemplate(int position) {
        row(lyrics.categoryVideoRecyclerview, position).itemView.performClick();
        return (DemoPlayActivity) next(lyrics);
    }

    @Test
    public void categoryTapShowsThatCategorysVideos() {
        // The first category shows two videos; tapping category 1 replaces the list with that
        // category's videos, which share "Green Frames".
        assertEquals(List.of("Red Lines", "Green Frames"), shownVideos());
        row(lyrics.categoryRecyclerView, 1).itemView.findViewById(R.id.item).performClick();
        assertEquals(List.of("Green Frames", "Blue Bars"), shownVideos());
    }

    @Test
    public void rateMoreAndStatusOpenTheirScreens() {
        lyrics.findViewById(R.id.iv_rate).performClick();
        // Each getNextStartedActivity call consumes the intent it returns, so every click is
        // checked against its own intent.
        assertEquals("market://details?id=" + lyrics.getPackageName(), shadowOf(lyrics).getNextStartedActivity().getDataString());
        lyrics.findViewById(R.id.iv_more).performClick();
        assertEquals(lyrics.getString(R.string.account_link), shadowOf(lyrics).getNextStartedActivity().getDataString());
        lyrics.findViewById(R.id.iv_videostatus).performClick();
        assertTrue(next(lyrics) instanceof SwipeVideoActivity);
    }

    @Test
    public void templatePlaysItsPreviewAndCreateDownloadsIt() throws Exception {
        DemoPlayActivity demo = openTemplate(0);
        // Template 0 plays its preview from the server path /media/t1/sample.mp4.
        assertEquals(base + "/media/t1/sample.mp4", demo.player.getCurrentMediaItem().playbackProperties.uri.toString());
        demo.findViewById(R.id.ll_createImg).performClick();
        // The download is asynchronous; the next screen starts only when it completes.
        idleUntil(() -> shadowOf(demo).peekNextStartedActivity() != null, "the template download");
        assertEquals(ImageSelectionActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
        // The saved file must equal the server's copy of the template byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("target/server-media/t1/template.zip")),
                Files.readAllBytes(Paths.get(MyApplication.downloadedFilePath)));
        // The download also leaves watermark.png in workDir and sets selection mode 1.
        assertTrue(new File(MyApplication.workDir, "watermark.png").exists());
        assertEquals(1, MyApplication.selectionMode);
    }

    @Test
    public void failedCategoryRequestClosesTheLoadingDialog() {
        try {
            // The system property is JVM-wide, so it is set before the new activity reads it and
            // restored in finally for the tests that follow.
            System.setProperty("lyrics.category_url", base + "/nowhere.json");
            LyMainActivity failed = (LyMainActivity) start(new Intent(lyrics, LyMainActivity.class));
            // After the failed request the loading dialog must still close.
            idleUntil(() -> !failed.loadingDialog.isShowing(), "the loading dialog to close");
        } finally {
            System.setProperty("lyrics.category_url", base + "/get_catnvid.json");
        }
    }

    @Test
    public void failedDownloadSaysSoAndStaysOnThePreview() {
        DemoPlayActivity demo = openTemplate(0);
        // Pointing sourceUrl at a missing file before the click makes the download fail.
        demo.sourceUrl = base + "/media/nowhere.zip";
        demo.findViewById(R.id.ll_createImg).performClick();
        idleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), "the download to fail");
        assertEquals(null, shadowOf(demo).getNextStartedActivity());
        assertFalse(demo.isFinishing());
    }

    @Test
    public void failedRenderKeepsThePickAndOpensNoDoneScreen() throws Exception {
        VideoMakerActivity maker = startRender(0);
        // Deleting the audio file once the render has started makes it fail. The picked image must
        // still exist afterwards, and no Done screen may be started.
        assertTrue(new File(MyApplication.audioPath).delete());
        idleUntil(maker::isFinishing, "the render to fail");
        assertEquals("Render Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(maker).getNextStartedActivity());
        assertTrue(new File(MyApplication.selectedImages.get(0).getPath()).exists());
    }

    @Test
    public void templateWithoutSecondOverlayRendersAVideo() throws Exception {
        assertPlayable(render(0));
    }

    @Test
    public void templateWithSecondOverlayRendersAVideo() throws Exception {
        assertPlayable(render(1));
    }

    /** Downloads the template, picks the device's image (a 9:16 crop of it) and starts the render. */
    private VideoMakerActivity startRender(int position) throws Exception {
        DemoPlayActivity demo = openTemplate(position);
        demo.findViewById(R.id.ll_createImg).performClick();
        idleUntil(() -> shadowOf(demo).peekNextStartedActivity() != null, "the template download");
        ImageSelectionActivity selection = (ImageSelectionActivity) next(demo);
        // Row 0 is the one installed device image.
        RecyclerView.ViewHolder image = row(selection.findViewById(R.id.rvFolderImages), 0);
        idleUntil(() -> ((ImageView) image.itemView.findViewById(R.id.imageView1)).getDrawable() != null, "the thumbnail");
        image.itemView.findViewById(R.id.clickableView).performClick();

        BitmapFactory.Options crop = new BitmapFactory.Options();
        crop.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(MyApplication.selectedImages.get(0).getPath(), crop);
        // A 9:16 crop satisfies width·16 = height·9, for example 540x960 gives 8640 on both sides.
        assertEquals(crop.outWidth * 16, crop.outHeight * 9);

        // The metadata must be registered before Done, because VideoMakerActivity reads the
        // template video's size and duration through MediaMetadataRetriever.
        registerTemplateVideo();
        selection.findViewById(R.id.btnDone).performClick();
        return (VideoMakerActivity) next(selection);
    }

    /** Renders the template's video from the app's start, and opens it in My creation. */
    private File render(int position) throws Exception {
        VideoMakerActivity maker = startRender(position);
        idleUntil(() -> shadowOf(maker).peekNextStartedActivity() != null, "the render");
        DoneVideoActivity done = (DoneVideoActivity) next(maker);
        done.findViewById(R.id.tv_click_here).performClick();
        assertTrue(next(done) instanceof MyCreationActivity);
        // A successful render leaves exactly one mp4 whose name starts with "Com".
        File[] videos = new File(FileUtils.videoFolder).listFiles((dir, name) -> name.startsWith("Com") && name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        return videos[0];
    }

    /** The device's part: MediaMetadataRetriever knows the template video as ffprobe reads it. */
    private static void registerTemplateVideo() throws Exception {
        File dir = Files.createTempDirectory("template").toFile();
        // Extracted to a temporary folder only to probe source.mp4; the metadata is registered
        // under the app's copy in workDir.
        new ZipFile(MyApplication.downloadedFilePath).extractAll(dir.getPath());
        String[] probe = ffprobe(new File(dir, "source.mp4"));
        DataSource source = DataSource.toDataSource(MyApplication.workDir + "/source.mp4");
        // ffprobe gives the duration in seconds and the retriever reports milliseconds: 6.5
        // becomes "6500".
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(Double.parseDouble(probe[2]) * 1000)));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probe[0]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probe[1]);
    }

    /** Width, height and duration of the file's first video stream. */
    private static String[] ffprobe(File file) throws Exception {
        // The stream entries print one line "width,height" and the format entry a second line with
        // the duration.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0", file.getPath()).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(0, process.waitFor());
        // Turning the newline into a comma yields width, height and duration in that order, for
        // example "540,960\n6.000000" gives ["540", "960", "6.000000"].
        return out.replace("\n", ",").split(",");
    }

    private static void assertPlayable(File video) throws Exception {
        String[] probe = ffprobe(video);
        // Both templates must render 540x960 output that runs longer than one second.
        assertEquals("540", probe[0]);
        assertEquals("960", probe[1]);
        assertTrue(Double.parseDouble(probe[2]) > 1);
    }
}
