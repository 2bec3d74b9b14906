/*
 * Prepares the frames of a photo video on a background thread from a copy of the pick list. Each
 * image is decoded with a power-of-two sample size that keeps both sides at least the video size,
 * scaled to fit, drawn on black, covered by the frame when its PNG exists, and saved as a numbered
 * JPEG. When the loop ends the main thread starts CreateVideoService, which reads the same folder,
 * and this service stops.
 */
package com.lanmefen.lyricsvideostatusmaker.Services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.lanmefen.lyricsvideostatusmaker.util.FileUtils;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.model.ImageItem;
import com.lanmefen.lyricsvideostatusmaker.ui.ProgressActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes each pick, in order, fitted inside the video's size (its shape kept, centred on black) with
 * the chosen frame over it, as numbered images (img001.jpg ...) in getImageFolder(); then starts
 * CreateVideoService and stops.
 */
public class ImageCreatorService extends Service {
    private static final String TAG = "ImageCreatorService";

    /** The folder of the numbered images CreateVideoService joins. */
    public static File getImageFolder() {
        return new File(MyApplication.workDir, "video_images");
    }

    /** The image at path, decoded no larger than needed for the video (null when unreadable). */
    public static Bitmap decodeForVideo(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while halving again still leaves both sides at least the video
        // size: 4000x3000 for 720x1280 stops at 2, since 3000/4 = 750 is under 1280. An unreadable
        // file leaves the bounds below the limits, so the loop does not run and the second decode
        // returns null.
        while (bounds.outWidth / (options.inSampleSize * 2) >= MyApplication.videoWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= MyApplication.videoHeight) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ProgressActivity.reset();
        // A copy, so the worker thread does not see picks added or removed while it runs.
        final ArrayList<ImageItem> images = new ArrayList<>(MyApplication.selectedImages);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeImages(images);
                // startService and stopSelf are posted back to the main thread, after the loop
                // over the images has ended.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startService(new Intent(ImageCreatorService.this, CreateVideoService.class));
                        stopSelf();
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void writeImages(ArrayList<ImageItem> images) {
        File folder = getImageFolder();
        folder.mkdirs();
        // Old images are deleted first, so a shorter run does not leave a previous run's
        // higher-numbered files for ffmpeg to join.
        File[] old = folder.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        int width = MyApplication.videoWidth;
        int height = MyApplication.videoHeight;
        // Decoded once and reused for every image; with no file at framePath no frame is drawn.
        Bitmap frame = FileUtils.framePath != null && new File(FileUtils.framePath).exists()
                ? BitmapFactory.decodeFile(FileUtils.framePath) : null;
        int number = 1;
        for (ImageItem item : images) {
            Bitmap source = decodeForVideo(item.imagePath);
            if (source == null) {
                Log.e(TAG, "unreadable image " + item.imagePath);
                // Skipped before a number is taken, so the next image keeps the numbering
                // consecutive.
                continue;
            }
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawColor(Color.BLACK);
            // Fit inside without cropping: a 2000x1500 source in 720x1280 scales by min(0.36,
            // 0.853) = 0.36 to 720x540, placed at left 0, top 370.
            float scale = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
            int fitWidth = Math.round(source.getWidth() * scale);
            int fitHeight = Math.round(source.getHeight() * scale);
            int left = (width - fitWidth) / 2;
            int top = (height - fitHeight) / 2;
            canvas.drawBitmap(source, null, new Rect(left, top, left + fitWidth, top + fitHeight),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            if (frame != null) {
                // The frame is stretched over the whole output, whatever its own size.
                canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), null);
            }
            File file = new File(folder, String.format(Locale.US, "img%03d.jpg", number++));
            try {
                FileOutputStream out = new FileOutputStream(file);
                output.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.close();
            } catch (Exception e) {
                Log.e(TAG, "could not write " + file, e);
            }
            output.recycle();
        }
    }
}
