/*
 * Shows a looping preview of the selected template video and, on request, downloads that
 * template's source file before moving on to image selection. initViews reads two URLs from
 * MyApplication.selectedVideo, then initPlayer streams the preview through a lazily built
 * HttpProxyCacheServer into a SimpleExoPlayer. The create button clears four work files and starts
 * DownloadTask, whose background loop writes the file and reports percentages to a progress
 * dialog. On success the task stops playback, records state in MyApplication and writes the
 * watermark. It then either shows an ad, whose close callback reloads it and opens the same next
 * screen, or opens that screen directly.
 */
package com.lanmefen.lyricsvideostatusmaker.lyui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.ui.ImageSelectionActivity;
import com.lanmefen.lyricsvideostatusmaker.ui.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import mbit.particle.lyrics.videostatusmaker.R;

/**
 * Plays a preview of MyApplication.selectedVideo. The create button downloads the template's
 * source file and writes the watermark. It then shows the first ready ad, or goes straight on to
 * ImageSelectionActivity.
 */
public class DemoPlayActivity extends AppCompatActivity
        implements View.OnClickListener, Player.EventListener, RewardedVideoAdListener {

    ImageView backButton;
    LinearLayout createButton;
    ProgressBar progressBar;
    SimpleExoPlayer player;
    /**
     * Download address of the template's source file, taken from the selected video's description
     * and passed to DownloadTask as its single URL.
     */
    String sourceUrl;
    private RewardedVideoAd rewardedVideoAd;
    public String logTag = "Tag";
    /**
     * Three of the four ads that onDownloadComplete tries in turn: two Google interstitials with
     * different unit ids here, and one Audience Network interstitial below.
     */
    private com.google.android.gms.ads.InterstitialAd firstInterstitial, secondInterstitial;
    private InterstitialAd interstitialAd;
    /**
     * Address of the preview video, taken from the selected video's id; initPlayer plays it only
     * through the proxy cache URL, never directly.
     */
    private String videoUrl;
    private HttpProxyCacheServer cache;
    /**
     * Refers to the same object as player once initPlayer has run; the lifecycle callbacks use
     * this field and null-check it because it stays null until then.
     */
    SimpleExoPlayer activePlayer;
    LinearLayout bannerContainer;

    /**
     * Builds the proxy cache on the first call for a given activity and returns that same instance
     * afterwards, so each activity instance holds at most one server. Although the method is
     * static, the cache lives in the passed activity's field, not in a class-wide one.
     */
    public static HttpProxyCacheServer getCache(DemoPlayActivity videoActivity) {
        if (videoActivity.cache == null) {
            videoActivity.cache = videoActivity.createCache();
        }
        return videoActivity.cache;
    }

    private void initViews() {
        // Both URLs come from MyApplication.selectedVideo, which must already be set when this
        // activity starts; initPlayer needs videoUrl to be assigned here first.
        sourceUrl =  MyApplication.selectedVideo.getDescription();
        videoUrl =   MyApplication.selectedVideo.getVideoId();
        backButton = findViewById(R.id.iv_back);
        createButton = findViewById(R.id.ll_createImg);
        progressBar = findViewById(R.id.p_bar);

        backButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

        initPlayer();
    }

    private void initPlayer() {
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "TikTok"));
        // getProxyUrl turns the remote address into a URL served by the local cache server, so
        // ExoPlayer reads through the proxy and the bytes it fetches are kept in the disk cache.
        String cacheFilePath = DemoPlayActivity.getCache(this).getProxyUrl(videoUrl);
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(cacheFilePath));
        Log.d("resp", sourceUrl);
        // The media source is prepared before the view is attached and before playWhenReady is
        // set; with REPEAT_MODE_ALL the single clip starts again from the beginning each time it
        // ends.
        player.prepare(videoSource);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(this);
        final PlayerView playerView = findViewById(R.id.playerview);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        activePlayer = player;

        // Every touch goes to the gesture detector and onTouch returns true, so the touch counts
        // as consumed and PlayerView's own onTouchEvent is not called for it.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(DemoPlayActivity.this, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!player.getPlayWhenReady())
                        activePlayer.setPlayWhenReady(true);
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    super.onFling(e1, e2, velocityX, velocityY);
                    float getAbsVel1 = Math.abs(e1.getX() - e2.getX());
                    if (getAbsVel1 > 100) {
                        int diff = getAbsVel1 < 1000 ? -1 : getAbsVel1 == 1000 ? 0 : 1;
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // A single tap passes the negation of getPlayWhenReady() to setPlayWhenReady. A double tap only
                    // ever passes true.
                    super.onSingleTapUp(e);
                    if (!player.getPlayWhenReady())
                        activePlayer.setPlayWhenReady(true);

                    else
                        activePlayer.setPlayWhenReady(false);

                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

    }

    private HttpProxyCacheServer createCache() {
        // The size limit is 1024 * 1024 * 1024 = 1,073,741,824 bytes, one gibibyte; as an int
        // literal it still stays below Integer.MAX_VALUE.
        return new HttpProxyCacheServer.Builder(this).maxCacheSize(1024 * 1024 * 1024).build();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back button and onBackPressed both call player.stop() before leaving.
        if (id == R.id.iv_back) {
            player.stop();
            finish();
        }
        else if (id == R.id.ll_createImg) {

            // All four paths sit under MyApplication.workDir; each one that exists is deleted
            // before the download starts, so none of them is left over from an earlier template.
            String videoPath = MyApplication.workDir+"/source.mp4";
            String dirPath = MyApplication.workDir+"/source.dat";
            String imgOverlayPath = MyApplication.workDir+"/overlay1.png";
            String imgOverlayPath2 = MyApplication.workDir+"/overlay2.png";

            File fileVideo = new File(videoPath);
            if(fileVideo.exists()) fileVideo.delete();
            File fileVid = new File(dirPath);
            if(fileVid.exists()) fileVid.delete();
            File fileImg = new File(imgOverlayPath);
            if(fileImg.exists()) fileImg.delete();
            File fileImg2 = new File(imgOverlayPath2);
            if(fileImg2.exists()) fileImg2.delete();

            // A new task is created on each click, because an AsyncTask instance can be executed
            // only once; the non-cancelable dialog it shows keeps this screen from taking further
            // clicks until the download ends.
            new DemoPlayActivity.DownloadTask().execute(new String[]{sourceUrl});

        }
    }

    /**
     * Raw AsyncTask: doInBackground and onProgressUpdate cast their Object arrays to String[] and
     * onPostExecute casts its result to String, so every value passed through must be a String.
     * The download runs on a background thread, while onPreExecute, onProgressUpdate and
     * onPostExecute run on the main thread, where the dialog and toasts can be touched.
     */
    private class DownloadTask extends AsyncTask {
        private ProgressDialog progressDialog;
        private String fileName;
        private String directory;
        @Override
        public Object doInBackground(Object[] objects) {
            return downloadFile((String[]) objects);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Object o) {
            onDownloadComplete((String) o);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DemoPlayActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        public String downloadFile(String... stringUrl) {
            int count;

            try {
                URL url = new URL(stringUrl[0]);
                URLConnection connection = url.openConnection();
                // This first connection only supplies the content length; the bytes themselves
                // come from a second stream opened by url.openStream just below.
                connection.connect();

                // Get file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);

                // The saved name is the Unix time in whole seconds, an underscore, and everything
                // after the URL's last slash. For example, time 1000 and a URL ending in
                // /files/clip.zip give 1000_clip.zip. A URL with no slash has lastIndexOf return
                // -1, so its whole text becomes the suffix.
                String timestamp = new Long(System.currentTimeMillis() / 1000).toString();

                fileName = stringUrl[0].substring(stringUrl[0].lastIndexOf('/') + 1, stringUrl[0].length());
                
                fileName = timestamp + "_" + fileName;

                // The target folder is the external storage root plus the download_temp string
                // resource; mkdirs below creates it and any missing parents.
                directory = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.download_temp) + "/";
                File fileCheck = new File(directory);

                File cacheDir = DemoPlayActivity.this.getCacheDir();
                File.createTempFile(fileName, null, cacheDir);

                // Both MyApplication fields are set before writing begins, so they already name
                // the new file even if reading or writing fails afterwards.
                MyApplication.downloadedFilePath = directory + fileName;
                MyApplication.downloadedFileName = fileName;

                if (!fileCheck.exists()) {
                    fileCheck.mkdirs();
                }

                OutputStream output = new FileOutputStream(directory + fileName);

                byte[] data = new byte[1024];

                long total = 0;

                // Each read returns up to 1024 bytes, or -1 at end of stream, which ends the loop;
                // only the count actually read is added to total and written out.
                while ((count = inputStream.read(data)) != -1) {
                    total += count;

                    // Publishing the progress, when the server gave the length....
                    if (lengthOfFile > 0) {
                        // A percentage is published only when the server reported a positive
                        // length, because getContentLength gives -1 when the length is unknown.
                        // For example, 512 bytes of 2048 gives (512 * 100) / 2048 = 25; total is a
                        // long, so total * 100 cannot overflow on large files.
                        publishProgress(new String[]{"" + (int) ((total * 100) / lengthOfFile)});
                        Log.d(logTag, "Progress: " + (int) ((total * 100) / lengthOfFile));
                    }

                    // Write data to file
                    output.write(data, 0, count);
                }

                // flushing & closing output & input stream
                output.flush();
                output.close();
                inputStream.close();

                // The success text starts with "Downloaded at: " and the failure text is a fixed
                // sentinel. onDownloadComplete tells them apart only by an exact match with that
                // sentinel, so the two strings must stay in step.
                return "Downloaded at: " + directory + fileName;
            } catch (Exception e) {
                // Any exception here, from a malformed URL to a failed write, ends the download
                // and falls through to the failure return below.
                Log.e("Error: ", e.getMessage());
            }

            return "Something went wrong";
        }

        public void updateProgress(String... values) {
            // The value arrives as the decimal text published from the download loop and is parsed
            // back into an int from 0 to 100 for the horizontal bar.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @SuppressLint("WrongConstant")
        public void onDownloadComplete(String downloadedTo) {
            progressDialog.dismiss();
            // A failed download goes no further: the message shows and the screen stays.
            if (downloadedTo.equals("Something went wrong")) {
                Toast.makeText(getApplicationContext(), downloadedTo, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Download Successfully", Toast.LENGTH_LONG).show();

            // Playback stops before any ad or the next screen appears, and downloadState is set to
            // 1 only on this success path.
            player.stop();

            MyApplication.downloadState = 1;

            // saveWatermark runs on the main thread before an ad is chosen, so
            // MyApplication.watermarkPath is set whichever branch follows.
            saveWatermark();

            // Ads are tried in a fixed order: first Google interstitial, second Google
            // interstitial, rewarded video, then the Audience Network interstitial, and only the
            // first loaded one is shown. The close callbacks of these four ads open image
            // selection, so this method opens it itself only when none is loaded.
            if (firstInterstitial.isLoaded())
                firstInterstitial.show();

            else if (secondInterstitial.isLoaded())
                secondInterstitial.show();

            else if (rewardedVideoAd.isLoaded())
               rewardedVideoAd.show();

            else if (interstitialAd.isAdLoaded())
                interstitialAd.show();

            else
                openImageSelection();

        }
    }

    /**
     * Makes sure the app logo exists as watermark.png in MyApplication.workDir and records its
     * absolute path. mkdir creates only the last folder level, so workDir's parent must already
     * exist. The PNG is written only when the file is absent, and a write failure is rethrown as a
     * RuntimeException.
     */
    private void saveWatermark() {
        File logoCacheDir = new File(MyApplication.workDir);
        if (!logoCacheDir.exists())
            logoCacheDir.mkdir();

        Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);
        File fileLogo = new File(MyApplication.workDir, "watermark.png");
        MyApplication.watermarkPath = fileLogo.getAbsolutePath();
        if (!fileLogo.exists()) {
            try {
                FileOutputStream fos = new FileOutputStream(fileLogo);
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onBackPressed() {
        player.stop();
        super.onBackPressed();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Ready hides the spinner and buffering shows it. Any other state leaves its visibility
        // unchanged.
        if (playbackState == Player.STATE_READY) {
            progressBar.setVisibility(View.GONE);
        }
        else if (playbackState == Player.STATE_BUFFERING) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The rewarded ad is reloaded so it can be shown again later, then image selection opens;
        // closing leads there whether or not onRewarded was called.
        loadRewardedAd();
        openImageSelection();
    }

    /**
     * Starts ImageSelectionActivity, clears the app-wide selection through
     * MyApplication.resetSelection, and finishes this activity so it leaves the back stack.
     */
    private void openImageSelection() {
        Intent intent = new Intent(DemoPlayActivity.this, ImageSelectionActivity.class);
        startActivity(intent);
        MyApplication.getInstance().resetSelection();
        finish();
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads are set up before the views. This means the Google interstitials, interstitialAd and
        // rewardedVideoAd exist before the create button can be pressed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window feature and fullscreen flag are set before setContentView, since the platform
        // requires requestWindowFeature to come before any content is added.
        setContentView(R.layout.activity_demo_play);

        initAds();
        initViews();
    }

    private void initAds() {
        // Both ad SDKs are initialised before any ad object below is built or loaded.
        MobileAds.initialize(this, MainActivity.googleAppId);
        AudienceNetworkAds.initialize(this);
        bannerContainer = findViewById(R.id.banner_container);

        AdView googleBannerView = new AdView(this);
        googleBannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        googleBannerView.setAdUnitId(MainActivity.googleBannerId);
        googleBannerView.loadAd(new AdRequest.Builder().build());

        com.facebook.ads.AdView facebookBannerView = new com.facebook.ads.AdView(this, MainActivity.facebookBannerId, AdSize.BANNER_HEIGHT_50);

        // The Google banner is tried first and replaces the container's contents when it loads;
        // when it fails, the Audience Network banner is loaded and put in its place.
        // removeAllViews runs first each time so the container holds one banner at a time.
        googleBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.removeAllViews();
                bannerContainer.addView(googleBannerView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                facebookBannerView.loadAd();
                bannerContainer.removeAllViews();
                bannerContainer.addView(facebookBannerView);
            }
        });

        firstInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        firstInterstitial.setAdUnitId(MainActivity.googleInterstitialId);
        firstInterstitial.loadAd(new AdRequest.Builder().build());

        firstInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Each close reloads the same interstitial before leaving, so it is loading again
                // if this screen is reached another time.
                firstInterstitial.loadAd(new AdRequest.Builder().build());
                openImageSelection();
            }
        });

        secondInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        secondInterstitial.setAdUnitId(MainActivity.googleInterstitialLowId);
        secondInterstitial.loadAd(new AdRequest.Builder().build());

        secondInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Same pattern as the first interstitial, using
                // MainActivity.googleInterstitialLowId as its unit id.
                secondInterstitial.loadAd(new AdRequest.Builder().build());
                openImageSelection();
            }
        });

        // This interstitial acts only on dismissal; its error and load callbacks are empty, so
        // onDownloadComplete learns its state only through isAdLoaded.
        interstitialAd = new InterstitialAd(this, MainActivity.facebookInterstitialId);
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
                openImageSelection();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // This activity listens for the rewarded video's callbacks, including onRewardedVideoAdClosed
        // and onRewarded.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
    }

    private void loadRewardedAd() {
        // Requests MainActivity.googleVideoId with a fresh request; called once from initAds and
        // again after each rewarded close.
        rewardedVideoAd.loadAd(MainActivity.googleVideoId, new AdRequest.Builder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both onPause and onStop pass false to setPlayWhenReady. The null checks skip this if the
        // player was never set up.
        if(activePlayer != null)
            activePlayer.setPlayWhenReady(false);
    }


    @Override
    public void onStop() {
        super.onStop();
        if(activePlayer != null)
            activePlayer.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only here; after release it must not be used again, which is why
        // nothing else runs on it after onDestroy.
        if(activePlayer != null)
            activePlayer.release();
    }
}
