/*
 * Runs after ImageCreatorService: loads the ffmpeg binary, then encodes the numbered images into
 * an H.264 mp4 named by the current Unix time in seconds. ffmpeg's progress lines are parsed for
 * their time= value and turned into a percentage of the expected length, which goes to
 * ProgressActivity along with success or failure. Each failure before the run goes through fail,
 * which reports and stops the service; a run that starts stops it from onFinish.
 */
package com.lanmefen.lyricsvideostatusmaker.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.lanmefen.lyricsvideostatusmaker.util.FileUtils;
import com.lanmefen.lyricsvideostatusmaker.ui.ProgressActivity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Joins the numbered images of ImageCreatorService with ffmpeg into an mp4 in
 * FileUtils.videoFolder, each image SECONDS_PER_IMAGE long; reports progress and the result to
 * ProgressActivity, then stops.
 */
public class CreateVideoService extends Service {
    private static final String TAG = "CreateVideoService";
    private static final int SECONDS_PER_IMAGE = 2;
    /**
     * Matches an ffmpeg progress time such as time=00:01:05.40, capturing hours, minutes and
     * seconds with an optional fraction.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    createVideo();
                }

                @Override
                public void onFailure() {
                    fail("ffmpeg could not be loaded");
                }
            });
        } catch (Exception e) {
            fail("ffmpeg is not supported: " + e);
        }
        // Not sticky: if the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    private void createVideo() {
        File[] images = ImageCreatorService.getImageFolder().listFiles();
        if (images == null || images.length == 0) {
            fail("no images to join");
            return;
        }
        // Expected length in seconds: 5 images at 2 seconds each give 10.
        final float duration = images.length * SECONDS_PER_IMAGE;
        new File(FileUtils.videoFolder).mkdirs();
        final File output = new File(FileUtils.videoFolder, "Photo" + System.currentTimeMillis() / 1000 + ".mp4");
        // -framerate 1/2 makes each input image last 2 seconds; -r 25 writes 25 frames a second by
        // repeating them, and yuv420p is the pixel format most players accept.
        String[] cmd = {"-y", "-framerate", "1/" + SECONDS_PER_IMAGE,
                "-i", new File(ImageCreatorService.getImageFolder(), "img%03d.jpg").getAbsolutePath(),
                "-c:v", "libx264", "-preset", "ultrafast", "-r", "25", "-pix_fmt", "yuv420p",
                output.getAbsolutePath()};
        try {
            FFmpeg.getInstance(this).execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String line) {
                    Matcher m = TIME.matcher(line);
                    if (m.find()) {
                        // time=00:00:04.00 gives 4 seconds; with a 10 second video that reports 40
                        // percent.
                        float seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                + Float.parseFloat(m.group(3));
                        ProgressActivity.onProgress((int) (seconds / duration * 100));
                    }
                }

                @Override
                public void onSuccess(String out) {
                    ProgressActivity.onVideoCreated(output.getAbsolutePath());
                }

                @Override
                public void onFailure(String out) {
                    Log.e(TAG, out);
                    ProgressActivity.onVideoFailed();
                }

                @Override
                public void onFinish() {
                    // Stops the service once the ffmpeg run ends, whether it succeeded or failed.
                    stopSelf();
                }
            });
        } catch (Exception e) {
            fail("ffmpeg could not run: " + e);
        }
    }

    private void fail(String message) {
        Log.e(TAG, message);
        ProgressActivity.onVideoFailed();
        stopSelf();
    }
}
