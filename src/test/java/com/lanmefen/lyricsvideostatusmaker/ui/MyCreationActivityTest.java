/*
 * Opens the saved-videos album from MainActivity with two empty video files of known age and
 * checks its rows: order by modification time, playing from the thumbnail, sharing through a
 * content URI and deleting from the row menu. Setup creates the files, grants storage and waits
 * for both rows before each test, so every test starts from the same two-row list.
 */
package com.lanmefen.lyricsvideostatusmaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.lyricsvideostatusmaker.util.FileUtils;
import com.lanmefen.lyricsvideostatusmaker.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import mbit.particle.lyrics.videostatusmaker.R;

public class MyCreationActivityTest extends AppTest {
    /**
     * Com100 is the older file and Com200 the newer; both are empty because only names, times and
     * paths are checked.
     */
    private File older, newer;
    private MyCreationActivity album;
    private RecyclerView list;

    @Before
    public void openAlbumWithTwoVideos() throws IOException {
        new File(FileUtils.videoFolder).mkdirs();
        older = new File(FileUtils.videoFolder, "Com100.mp4");
        newer = new File(FileUtils.videoFolder, "Com200.mp4");
        // createNewFile is false when the file already exists, so this also fails if an earlier
        // run left the files behind.
        assertTrue(older.createNewFile() && newer.createNewFile());
        // Times are in milliseconds: 100000 and 200000 make Com200 the newer file, so it must be
        // listed first.
        older.setLastModified(100_000);
        newer.setLastModified(200_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) launchApp();
        main.findViewById(R.id.btn_myalbumv).performClick();
        album = (MyCreationActivity) next(main);
        list = album.findViewById(R.id.rv_my_album);
        // Rows are loaded after the click, so wait until both are laid out.
        idleUntil(() -> list.getChildCount() == 2, "the saved videos");
    }

    /**
     * The toolbar of the laid-out row at index row, whose menu holds the share and delete actions.
     */
    private Toolbar rowMenu(int row) {
        return list.getChildAt(row).findViewById(R.id.list_item_video_toolbar);
    }

    @Test
    public void listsTheSavedVideosNewestFirstAndBackOpensMain() {
        // Row 0 is Com200, modified at 200000, ahead of Com100 at 100000.
        assertEquals("Com200.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_video_title)).getText().toString());
        assertEquals("Com100.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.list_item_video_title)).getText().toString());
        album.findViewById(R.id.ivBack).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thumbnailTapPlaysTheVideoAndBackReturns() {
        // Row 1 is the older file, so the player must open Com100's path.
        list.getChildAt(1).findViewById(R.id.list_item_video_thumb).performClick();
        PlayVideoFromMyCreationActivity player = (PlayVideoFromMyCreationActivity) next(album);
        VideoView video = player.findViewById(R.id.vvMyCreationVideo);
        assertEquals(older.getAbsolutePath(), shadowOf(video).getVideoURIString());
        player.findViewById(R.id.ivBack).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void shareSendsAContentUriOfTheFile() {
        rowMenu(0).getMenu().performIdentifierAction(R.id.action_share_native, 0);
        Intent share = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The file is shared through the app's provider authority rather than as a file path, with
        // the folder and file name kept at the end of the URI path.
        assertEquals("mbit.particle.lyrics.videostatusmaker.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/MBitVideo/Com200.mp4"));
    }

    @Test
    public void deleteRemovesTheFileAndTheRowAndTheRowBelowStillOpensItsVideo() {
        rowMenu(0).getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion runs after the dialog's positive button; idling the main looper lets the posted
        // work finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        // With row 0 removed, the older file moves to position 0; tapping it must pass Com100's
        // path, not the deleted one's, so positions must follow the list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_video_thumb).performClick();
        assertEquals(older.getAbsolutePath(), shadowOf(album).getNextStartedActivity().getStringExtra("video_path"));
    }
}
