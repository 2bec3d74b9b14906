package com.lanmefen.lyricsvideostatusmaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import mbit.particle.lyrics.videostatusmaker.R;

/**
 * Shows how far the photo video is made. The services report on the main thread through the
 * static calls below; the state stays here, so a screen opened later shows it too.
 */
public class ProgressActivity extends AppCompatActivity {
    /** 0 to 100. */
    private static int progress;
    /** The written video, once CreateVideoService is done. */
    private static String videoPath;
    private static boolean failed;
    /** The screen that shows now, if any. */
    private static ProgressActivity shown;

    private ProgressBar progressBar;
    private TextView progressText;

    /** A new video is being made. */
    public static void reset() {
        progress = 0;
        videoPath = null;
        failed = false;
        update();
    }

    public static void onProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        update();
    }

    public static void onVideoCreated(String path) {
        progress = 100;
        videoPath = path;
        update();
    }

    public static void onVideoFailed() {
        failed = true;
        update();
    }

    private static void update() {
        if (shown != null) {
            shown.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        progressBar = findViewById(R.id.pbProgress);
        progressText = findViewById(R.id.tvProgress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        shown = this;
        show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shown == this) {
            shown = null;
        }
    }

    private void show() {
        progressBar.setProgress(progress);
        progressText.setText(progress + " %");
        if (videoPath != null) {
            shown = null;
            startActivity(new Intent(this, DoneVideoActivity.class));
            finish();
        } else if (failed) {
            shown = null;
            Toast.makeText(this, "Video could not be created", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
