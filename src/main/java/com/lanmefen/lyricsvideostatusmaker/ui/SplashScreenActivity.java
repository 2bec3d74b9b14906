package com.lanmefen.lyricsvideostatusmaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import mbit.particle.lyrics.videostatusmaker.R;

/**
 * The launcher: shows the logo for about a second, then opens MainActivity and finishes.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * The Firebase node MainActivity reads its URLs from.
     */
    public static String databasePath = "AppConfig";

    private static final long SPLASH_DELAY_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_DELAY_MS);
    }
}
