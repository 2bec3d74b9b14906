/*
 * Drives MainActivity through Robolectric and checks each way out of it: the config loaded at
 * launch and its loading dialog, the options menu and share button, the back press into the apps
 * list, the storage permission flow behind the start button, the hand-off to a video already being
 * made, and the status-video pager. Tests start screens with launchApp or start from AppTest, let
 * queued work run with idleUntil, and read results through shadows: the next started intent, the
 * last permission request, the latest toast or dialog. Config results live in static fields of
 * MainActivity.
 */
package com.lanmefen.lyricsvideostatusmaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.lyricsvideostatusmaker.AppTest;
import com.lanmefen.lyricsvideostatusmaker.DeviceMedia;
import com.lanmefen.lyricsvideostatusmaker.Services.CreateVideoService;
import com.lanmefen.lyricsvideostatusmaker.BackApps.AppsActivity;
import com.lanmefen.lyricsvideostatusmaker.lyui.LyMainActivity;
import com.lanmefen.lyricsvideostatusmaker.videostatus.SwipeVideoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import mbit.particle.lyrics.videostatusmaker.R;

public class MainActivityTest extends AppTest {
    /**
     * Write then read: the granted and denied arrays below hold one result for each entry, in this
     * same order, when passed to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void launchLoadsTheRemoteConfigAndClosesTheLoadingDialog() {
        MainActivity main = (MainActivity) launchApp();
        // The status URL is built on base, so these values come from the config served for the
        // test rather than from defaults, and the dialog must be closed once loading ends.
        assertEquals(base + "/status.json", MainActivity.statusVideoUrl);
        assertEquals("ca-app-pub-0000000000000000/0000000002", MainActivity.googleInterstitialLowId);
        assertEquals("Sample Photo Editor", MainActivity.appList.get(0).getAppName());
        assertFalse(main.loadingDialog.isShowing());
    }

    @Test
    public void appsListDoesNotRepeatWhenMainIsCreatedAgain() {
        launchApp();
        MainActivity again = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        idleUntil(() -> !again.loadingDialog.isShowing(), "the second config load");
        // appList is static and outlives the first activity; the config names three apps, so a
        // second load that appended instead of replacing would leave six.
        assertEquals(3, MainActivity.appList.size());
    }

    @Test
    public void loadingDialogClosesAndButtonsWorkWhenTheConfigCannotBeRead() {
        try {
            // An ads config without AD, an ads URL that fails, and a Firebase node that fails.
            for (String node : new String[]{"/missing-key", "/no-ads", "/nowhere"}) {
                // Each pass points the config reads at one failing node and creates a fresh
                // MainActivity; in all three cases the dialog must still close and the lyrics
                // button must still start LyMainActivity.
                System.setProperty("firebase.database.url", base + node);
                MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
                idleUntil(() -> !main.loadingDialog.isShowing(), "the loading dialog to close for " + node);
                main.findViewById(R.id.iv_lyricsmaker).performClick();
                assertEquals(LyMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            // Restores the working node so tests that run later in the same JVM read the normal
            // config.
            System.setProperty("firebase.database.url", base);
        }
    }

    @Test
    public void menuOpensLinksPrivacyPolicyAndShare() throws IOException {
        DeviceMedia.install(0);
        // With storage granted, the share below carries an attached file as well as the text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = (MainActivity) launchApp();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.more));
        // getNextStartedActivity consumes the intent it returns, so each following menu item's
        // check sees only its own intent.
        assertEquals(main.getString(R.string.account_link), shadowOf(main).getNextStartedActivity().getDataString());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.privacy_policy));
        Activity page = next(main);
        WebView webView = (WebView) page.findViewById(R.id.wv_page);
        assertEquals(page.getString(R.string.privacy_policy_link), shadowOf(webView).getLastLoadedUrl());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // Share goes through a chooser, which wraps the real send intent in EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));

        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // No active network: the privacy policy item must toast and start nothing, which the null
        // next intent confirms.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.privacy_policy));
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareWithoutStorageAccessSharesTheLinkAloneOrAsksForWriteAccess() throws IOException {
        DeviceMedia.install(0);
        MainActivity main = (MainActivity) launchApp();
        main.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
        // No storage permission was granted, so the share holds the link text only.
        assertFalse(share.hasExtra(Intent.EXTRA_STREAM));

        // Read access alone is not enough: a share now asks for write access with request code
        // 100.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void backOpensTheAppsListWhoseTapOpensTheAppLink() {
        MainActivity main = (MainActivity) launchApp();
        main.onBackPressed();
        AppsActivity apps = (AppsActivity) next(main);
        RecyclerView list = apps.findViewById(R.id.rv_apps);
        // The list fills after the config is applied, so wait until all three rows are laid out
        // before reading or tapping row 0.
        idleUntil(() -> list.getChildCount() == 3, "the apps list");
        assertEquals("Sample Photo Editor", ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photoeditor",
                shadowOf(apps).getNextStartedActivity().getDataString());
        // Back from the apps list finishes that screen.
        apps.onBackPressed();
        assertTrue(apps.isFinishing());
    }

    @Test
    public void storagePermissionGrantResumesStartAndRefusalExplains() {
        MainActivity main = (MainActivity) launchApp();
        main.findViewById(R.id.btn_startv).performClick();
        // Start without storage access asks for it with request code 2000, the code the results
        // below reuse.
        assertEquals(2000, shadowOf(main).getLastRequestedPermission().requestCode);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Both granted: the pending start resumes and opens ImageSelectionActivity.
        main.onRequestPermissionsResult(2000, STORAGE, granted);
        assertEquals(ImageSelectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // When a rationale should be shown, a denial brings up an explaining dialog instead of a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        main.onRequestPermissionsResult(2000, STORAGE, denied);
        // The last request object is kept to compare by identity: only a fresh request made by the
        // dialog's positive button replaces it.
        Object asked = shadowOf(main).getLastRequestedPermission();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());

        // Without a rationale the denial is treated as final, so the screen only points the user
        // to settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        main.onRequestPermissionsResult(2000, STORAGE, denied);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWhileAVideoIsBeingMadeOpensItsProgress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity main = (MainActivity) launchApp();
        // Fakes a running CreateVideoService through the ActivityManager shadow, which is what the
        // start button looks for.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(main, CreateVideoService.class);
        shadowOf(main.getSystemService(ActivityManager.class)).setServices(List.of(running));
        main.findViewById(R.id.btn_startv).performClick();
        // The start goes straight to the progress screen and MainActivity finishes itself.
        assertTrue(next(main) instanceof ProgressActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    public void videoStatusListsTheSampleVideosInOrder() {
        MainActivity main = (MainActivity) launchApp();
        main.findViewById(R.id.iv_videostatus).performClick();
        SwipeVideoActivity swipe = (SwipeVideoActivity) next(main);
        RecyclerView pages = swipe.findViewById(R.id.rv_swipe_video);
        // The adapter may still be null until the video list arrives, so wait for it to exist and
        // hold both sample videos.
        idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2, "the status videos");
        String[] names = {"Status One", "Status Two"};
        for (int i = 0; i < names.length; i++) {
            // Copied to a final local so the wait lambda can capture it.
            final int page = i;
            // The pager lays out only pages near the visible one, so each page is scrolled to and
            // waited for before its title is read.
            pages.scrollToPosition(page);
            idleUntil(() -> pages.getLayoutManager().findViewByPosition(page) != null, "page " + page);
            TextView name = pages.getLayoutManager().findViewByPosition(page).findViewById(R.id.tv_video_name);
            assertEquals(names[page], name.getText().toString());
        }
    }
}
