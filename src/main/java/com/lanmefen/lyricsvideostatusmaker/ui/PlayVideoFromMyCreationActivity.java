/*
 * Plays one saved video, whose path arrives as the video_path extra, in a VideoView with standard
 * playback controls, and shows a banner ad. onCreate reads the path before setting up the player,
 * since the URI is built from it, and playback starts right away. The AdMob banner is requested
 * first, and the Audience Network banner is loaded and added only if that request fails.
 */
package com.lanmefen.lyricsvideostatusmaker.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import mbit.particle.lyrics.videostatusmaker.R;

public class PlayVideoFromMyCreationActivity extends AppCompatActivity implements View.OnClickListener {
    private VideoView videoView;
    private String videoPath;
    private ImageView backButton;
    LinearLayout bannerContainer;
    /**
     * Set to 1 once the player has started; no other value is assigned in this activity.
     */
    int playbackState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_from_my_creation);
        // Must be read before initVideoPlayer, which builds the video URI from it.
        videoPath = getIntent().getStringExtra("video_path");
        initVideoPlayer();
        playbackState = 1;
        initAds();
    }

    private void initAds() {
        MobileAds.initialize(this, MainActivity.googleAppId);
        AudienceNetworkAds.initialize(this);
        final AdView adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(MainActivity.googleBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();

        bannerContainer =  findViewById(R.id.banner_container);
        adView.loadAd(adRequest);

        // Created up front but loaded and added to the container only in the failure callback
        // below.
        final com.facebook.ads.AdView facebookBannerAdView = new com.facebook.ads.AdView(this, MainActivity.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                facebookBannerAdView.loadAd();
                bannerContainer.addView(facebookBannerAdView);

            }
        });
    }

    private void initVideoPlayer() {
        videoView = (VideoView) findViewById(R.id.vvMyCreationVideo);
        // Parsing a plain file path gives a URI with no scheme, which the media player reads as a
        // local file path.
        videoView.setVideoURI(Uri.parse(videoPath));

        MediaController mediaController = new MediaController(this);
        // The controller is anchored to the video view and drives it, so its play, pause and seek
        // controls act on this player.
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(PlayVideoFromMyCreationActivity.this);
    }

    @Override
    public void onClick(View v) {
        // The back button just finishes, returning to the screen that started this one.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }


}
