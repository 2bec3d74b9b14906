package com.lanmefen.lyricsvideostatusmaker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Runs the app as Android would: the local server from stubs/ stands in for its remote data, the
 * launcher activity comes from the manifest, and each activity an activity starts is built in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static String base;

    @BeforeClass
    public static void pointAppAtLocalServer() {
        base = LocalServer.start();
        System.setProperty("firebase.database.url", base);
        System.setProperty("lyrics.category_url", base + "/get_catnvid.json");
    }

    /** Starts the launcher activity and follows it to MainActivity with its remote config loaded. */
    protected static Activity launchApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no launcher activity", info);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity splash = start(launcher);
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, "the splash screen to move on");
        Activity main = next(splash);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), "the loading dialog to close");
        return main;
    }

    /** Builds the activity the intent names; what earlier screens started and nobody followed is dropped. */
    protected static Activity start(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the activity that the given one started last, as Android would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        return start(intent);
    }

    /** Runs the main looper, with the clock going, until done holds (at most a minute). */
    protected static void idleUntil(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
