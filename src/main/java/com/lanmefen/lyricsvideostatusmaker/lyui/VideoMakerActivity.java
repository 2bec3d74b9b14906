/*
 * Turns the picked photos, an unzipped theme and an audio track into one video by running ffmpeg
 * twice, while showing banner and native ads. prepareVideoSource unzips the theme and reads the
 * length of source.mp4, and buildSlideshowCommand joins the photos into a clip of about that
 * length. When that pass succeeds, buildRenderCommand layers the clip, the overlay images and the
 * theme video over the audio. Both passes show progress as ffmpeg's time= value taken as a
 * percentage of videoDuration. If the render does not fail, the intermediate files are deleted and
 * DoneVideoActivity opens.
 */
package com.lanmefen.lyricsvideostatusmaker.lyui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.ui.DoneVideoActivity;
import com.lanmefen.lyricsvideostatusmaker.ui.MainActivity;
import com.lanmefen.lyricsvideostatusmaker.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import mbit.particle.lyrics.videostatusmaker.R;

public class VideoMakerActivity extends AppCompatActivity {

    TextView effectTextView, progressTextView;
    /**
     * Length of source.mp4 in whole seconds, set by prepareVideoSource. It sets the time per photo
     * and is the divisor for both progress percentages, which are skipped while it is 0.
     */
    public long videoDuration;
    public String[] renderCommandArgs;
    /**
     * The slideshow clip written by the first pass. The render pass reads it as input 1 and
     * deletes it when it finishes.
     */
    public File outputFile;
    /**
     * Theme file paths set by buildRenderCommand. The render's onFinish deletes them, so they must
     * be set before a render finishes.
     */
    private String sourceVideoPath, sourceDataPath, overlay1Path, overlay2Path;


    private NativeAd facebookNativeAd;
    private NativeAdLayout facebookAdLayout;
    private UnifiedNativeAd admobNativeAd;

    LinearLayout bannerContainer;
    private LinearLayout nativeAdView;


    /**
     * Called again for each Facebook native load. Unregistering first detaches the ad from views
     * bound earlier. A new ad view is inflated and replaces the one in native_ad_container.
     */
    private void populateFacebookNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();

        facebookAdLayout = findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, facebookAdLayout, false);
        facebookAdLayout.removeAllViews();
        facebookAdLayout.addView(nativeAdView);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Each child of ad_unified is registered in its asset slot first, because the getters used
     * below return whatever was registered here.
     */
    private void populateAdmobNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Headline and media are set without checks.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE, which frees its space in the layout, while the other missing
        // assets use INVISIBLE and keep their space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Only ads with video content get lifecycle callbacks.
        if (vc.hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

    }


    /**
     * Slideshow pass arguments: the '&'-joined string from buildSlideshowCommand, split into an
     * array.
     */
    private String[] effectCommandArgs;
    /**
     * Set by loadFfmpeg. Both passes call execute on it, so loadFfmpeg must run before
     * startSlideshow, which is the order onCreate uses.
     */
    private FFmpeg ffmpeg;

    /**
     * First ffmpeg pass, which builds the photo slideshow. When it succeeds it builds and starts
     * the render pass, so the two commands always run in sequence. If it fails, or a command is
     * already running, a toast says so and this screen closes.
     */
    private void runEffectCommand(String[] cmd, String mssg) {

        effectTextView.setText(mssg);
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("loading", "Start");
                }

                @Override
                @SuppressLint("WrongConstant")
                public void onSuccess(String s) {

                    Toast.makeText(VideoMakerActivity.this, "Effect Success", Toast.LENGTH_SHORT).show();


                    // Requests a fresh native ad while the render pass runs. loadNativeAds
                    // destroys the earlier Facebook ad object first.
                    loadNativeAds();


                    // Besides returning the arguments, buildRenderCommand sets the four theme
                    // paths that the render's onFinish deletes.
                    List list = buildRenderCommand();
                    renderCommandArgs = (String[]) list.toArray(new String[list.size()]);

                    Log.e("command_final_videoSize", "" + renderCommandArgs.length);

                    for (int i = 0; i < renderCommandArgs.length; i++)
                        Log.e("command_final_video :", i + " = " + renderCommandArgs[i]);

                    runRenderCommand(renderCommandArgs, "Video Render Please Wait...");

                }

                @Override
                public void onFinish() {
                    Log.e("loading", "Finish");
                }

                @Override
                public void onProgress(String s) {
                    Log.e("loading", s);
                    // The lookbehind captures the hh:mm:ss.xx text after time= on an ffmpeg output
                    // line. A horizon of 0 searches the whole line, and lines without it return
                    // null and are skipped.
                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    String progress = new Scanner(s).findWithinHorizon(timePattern, 0);
                    if (progress != null) {
                        String[] array = progress.split(":");
                        if (videoDuration != 0) {
                            // For time=00:00:12.00 and videoDuration 30: 0*3600 + 0*60 + 12.0 =
                            // 12.0, and 12.0 / 30 * 100 = 40, shown as "40 %". Float.parseFloat
                            // makes the division floating-point, so the fraction survives until
                            // the multiply.
                            int progressValue = (int) (((Integer.parseInt(array[0]) * 3600) + (Integer.parseInt(array[1]) * 60) + Float.parseFloat(array[2])) / videoDuration * 100);
                            Log.d("ffmpeg", "=======PROGRESS======== " + progressValue);
                            progressTextView.setText(progressValue + " %");

                        }
                    }
                }

                @Override
                public void onFailure(String s) {
                    Log.d("ffmpeg", "FAILED with output : " + s);
                    Toast.makeText(VideoMakerActivity.this, "Effect Failed", Toast.LENGTH_SHORT).show();
                    // Closing the screen here means the render pass never starts.
                    finish();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // execute throws this when another command is still running, and the screen then
            // closes without running this pass.
            Toast.makeText(this, R.string.please_wait_untill_this_process_compelete, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void startSlideshow() {
        buildSlideshowCommand();
    }

    private void buildSlideshowCommand() {

        // This must run first: it unzips the theme and sets videoDuration, which per_img_time is
        // computed from below.
        prepareVideoSource(MyApplication.downloadedFilePath, MyApplication.workDir);

        // The two labels are looked up here, before either pass writes to them.
        effectTextView = (TextView) findViewById(R.id.txtEffect);
        progressTextView = (TextView) findViewById(R.id.txtProgress);
        Log.e("image size : ",""+MyApplication.selectedImages.size());
        for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
            Log.e("image", MyApplication.selectedImages.get(i).getPath());
        }
        Log.e("theme_video", MyApplication.downloadedFilePath);
        Log.e("Time : " , ""+videoDuration);
        String str = "Slider" + Long.valueOf(System.currentTimeMillis() / 1000).toString() + ".mp4";
        outputFile = new File(MyApplication.workDir, str);
        Log.e("FileDes", outputFile.getAbsolutePath());

        // This is integer division of whole seconds. A 30 s theme with 4 photos gives 7 s each, so
        // the slideshow lasts 28 s.
        String per_img_time = String.valueOf(videoDuration / MyApplication.selectedImages.size());
        Log.e("per_img_time", "" + per_img_time);

        // Arguments are joined with '&' and split into the command array at the end
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
            // Each photo becomes a looped still input that lasts per_img_time seconds, so the
            // photos are inputs 0 to n-1 in the order they were picked.
            sb.append("-loop&1&-t&" + per_img_time + "&-i&" + MyApplication.selectedImages.get(i).getPath() + "&");
        }
        sb.append("-filter_complex&");
        // With per_img_time 7 the fade-out starts at st=6.5. Long.parseLong works here because
        // per_img_time was built from a long.
        for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
            // Scales image i to 720x1280 and labels it [vi]. It fades out over its last 0.5 s.
            sb.append("[" + i + ":v]scale=720x1280,setdar=9:16,fade=t=out:st=" + (Long.parseLong(per_img_time) - 0.5) + ":d=0.5[v" + i + "];");
        }
        // The labelled streams [v0][v1]... are listed in order, so concat joins them back to back
        // into [v] with no audio (a=0).
        for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
            sb.append("[v" + i + "]");
        }
        sb.append("concat=n=" + MyApplication.selectedImages.size() + ":v=1:a=0,format=yuv420p[v]&");

        // Maps the joined [v] stream and writes it at 720x1280 to outputFile, which is the last
        // argument.
        sb.append("-map&").append("[v]&").append("-preset&").append("ultrafast&").append("-s&").append("720x1280&").append(outputFile.getAbsolutePath());

        String eff_cmd = sb.toString();
        // The output path has no '&' after it, so it becomes the last element of the array.
        effectCommandArgs = eff_cmd.split("&");
        runEffectCommand(effectCommandArgs, "Photo Effect Applying");

    }

    /**
     * Creates the FFmpeg instance once and asks it to load its binary. The result is only logged,
     * and both caught exceptions end the method without being rethrown.
     */
    private void loadFfmpeg() {
        try {
            if (ffmpeg == null) {
                Log.d("ffmpeg", "ffmpeg : era nulo");
                ffmpeg = FFmpeg.getInstance(this);
            }

            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                    Log.d("ffmpeg", "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
        } catch (Exception e) {
            Log.d("ffmpeg", "EXception no controlada : " + e);
        }
    }


    /**
     * Fills banner_container: the AdMob smart banner is requested first and added when it loads,
     * and if it fails the Facebook banner, 50 high, is loaded and shown instead. The method also
     * starts the first native ad load.
     */
    private void loadBannerAds() {

        final String banner_ad_unit_id = MainActivity.facebookBannerId;

        // Initialize the ad SDKs
        MobileAds.initialize(this, MainActivity.googleAppId);
        AudienceNetworkAds.initialize(this);

        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        final AdView adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(MainActivity.googleBannerId);
        adView.loadAd(new AdRequest.Builder().build());

        // Created up front but loaded only from the failure callback, so no Facebook banner is
        // requested when AdMob fills the slot.
        final com.facebook.ads.AdView facebookBannerView = new com.facebook.ads.AdView(this, banner_ad_unit_id, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                facebookBannerView.loadAd();
                // Clearing the container first leaves only the newly added banner in it.
                bannerContainer.removeAllViews();
                bannerContainer.addView(facebookBannerView);
            }

            @Override
            public void onAdLoaded() {
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }


        });

        loadNativeAds();

    }


    /**
     * Called at startup and again after the slideshow pass. Each call destroys facebookNativeAd
     * and replaces it with a new object. AdMob is requested first, and the Facebook ad loads only
     * when AdMob fails.
     */
    private void loadNativeAds() {

        final FrameLayout adPlaceholder = findViewById(R.id.fl_adplaceholder);

        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
        // The new object is loaded only from the AdMob failure callback further down.
        facebookNativeAd = new NativeAd(this, MainActivity.facebookNativeId);
        facebookNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from an ad object that has since been replaced, so an older
                // load cannot overwrite the current ad's view.
                if (facebookNativeAd == null || facebookNativeAd != ad) {
                    return;
                }
                // Hides the AdMob placeholder frame, because the Facebook ad is drawn in
                // native_ad_container instead.
                adPlaceholder.setVisibility(View.GONE);

                populateFacebookNativeAd(facebookNativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets

            }
        });

        AdLoader.Builder builder = new AdLoader.Builder(this, MainActivity.googleNativeId);


        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // You must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                if (admobNativeAd != null) {
                    admobNativeAd.destroy();
                }
                admobNativeAd = unifiedNativeAd;
                // Inflated with no parent because it is added to adPlaceholder just below,
                // replacing whatever was shown there.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateAdmobNativeAd(unifiedNativeAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                facebookNativeAd.loadAd();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());


    }


    /**
     * Expects source.mp4 in the theme folder once the call above returns. zipPath and destDir are
     * used only by that call.
     */
    public void prepareVideoSource(String zipPath, String destDir) {

        try {

            ZipUtils.unzip(zipPath, destDir, "");
            // The file is read from MyApplication.workDir, not destDir, so the two must name the
            // same folder.
            String str3 = MyApplication.workDir + "/" + "source.mp4";
            Log.e("filell", str3);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(str3);
            String durationMs = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Width and height are only logged. A missing metadata value makes parseInt throw, and
            // the catch passes that exception on.
            int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mediaMetadataRetriever.release();
            Log.e("Width : ", "" + width);
            Log.e("Height : ", "" + height);
            // Converts milliseconds to whole seconds by integer division: 30500 ms gives 30.
            videoDuration = Long.parseLong(durationMs) / 1000;
            Log.e("Time : " , ""+videoDuration);
        } catch (Throwable th) {
            // rethrow passes the Throwable on unchanged, so a failure in the unzip or the metadata
            // read ends the caller, onCreate, with that exception.
            throw rethrow(th);
        }
    }

    /**
     * Second ffmpeg pass, started from the slideshow pass's success. Progress is shown only below
     * 99 %, and once the command ends without failure, onFinish deletes the inputs and opens
     * DoneVideoActivity.
     */
    public void runRenderCommand(String[] cmd, String mssg) {

        effectTextView.setText(mssg);
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                // Set by onFailure, so that onFinish keeps the files and opens nothing after a failure.
                private boolean failed;

                @Override
                public void onStart() {
                    Log.e("loading", "Start");
                }

                @Override
                @SuppressLint("WrongConstant")
                public void onSuccess(String s) {
                    // The clean-up and the move to DoneVideoActivity happen in onFinish, guarded
                    // by failed, not here.
                    Toast.makeText(VideoMakerActivity.this, "Render Success", Toast.LENGTH_SHORT).show();


                }

                @Override
                public void onFinish() {
                    Log.e("loading", "Finish");
                    if (failed) {
                        return;
                    }
                    // Deletes the photo files at the paths the user picked, then the slideshow
                    // clip and the theme files. The four theme paths must already have been set by
                    // buildRenderCommand.
                    for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
                        File file = new File(MyApplication.selectedImages.get(i).getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    File file1 = new File(sourceVideoPath);
                    if (file1.exists()) {
                        file1.delete();
                    }
                    File file2 = new File(sourceDataPath);
                    if (file2.exists()) {
                        file2.delete();
                    }
                    File file3 = new File(overlay1Path);
                    if (file3.exists()) {
                        file3.delete();
                    }
                    File file4 = new File(overlay2Path);
                    if (file4.exists()) {
                        file4.delete();
                    }

                    // Opens the result screen only after the clean-up, and closes this screen.
                    startActivity(new Intent(VideoMakerActivity.this, DoneVideoActivity.class));
                    finish();


                }

                @Override
                public void onProgress(String s) {
                    Log.e("loading", s);

                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    String progress = new Scanner(s).findWithinHorizon(timePattern, 0);
                    if (progress != null) {

                        String[] array = progress.split(":");
                        if (videoDuration != 0) {
                            int progressValue = (int) (((Integer.parseInt(array[0]) * 3600) + (Integer.parseInt(array[1]) * 60) + Float.parseFloat(array[2])) / videoDuration * 100);
                            Log.d("ffmpeg", "=======PROGRESS======== " + progressValue);
                            TextView textView = progressTextView;
                            // Values of 99 and above are not shown, so the label stops at 98 % or
                            // lower until the screen changes.
                            if (progressValue < 99) {
                                textView.setText(progressValue + " %");
                            }

                        }
                    }
                }

                @Override
                public void onFailure(String s) {
                    Log.d("ffmpeg", "FAILED with output : " + s);
                    failed = true;
                    Toast.makeText(VideoMakerActivity.this, "Render Failed", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Toast.makeText(this, R.string.please_wait_untill_this_process_compelete, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Inputs are numbered in the order they are added: 0 is source.mp4, 1 is the slideshow clip
     * and 2 is overlay1.png. overlay2.png becomes 3 when that file exists, and the audio file
     * comes last as 3 or 4. The filter graph refers to inputs by these numbers, so the order of
     * the adds must match it.
     */
    public final List<String> buildRenderCommand() {

        sourceVideoPath = MyApplication.workDir + "/" + "source.mp4";
        sourceDataPath = MyApplication.workDir + "/" + "source.dat";
        overlay1Path = MyApplication.workDir + "/" + "overlay1.png";
        overlay2Path = MyApplication.workDir + "/" + "overlay2.png";
        List<String> array = new ArrayList();


        array.add("-i");
        array.add(sourceVideoPath);
        array.add("-i");
        array.add(outputFile.getAbsolutePath());
        array.add("-loop");
        array.add("1");
        array.add("-t");
        // -t 30 limits each looped still-image input to 30 seconds.
        array.add("30");
        array.add("-i");
        array.add(overlay1Path);

        // Stays 2 when overlay2.png is absent, and the overlay2 filter lines are then skipped as
        // well.
        int overlay2Index = 2;

        if (new File(overlay2Path).exists()) {
            overlay2Index = 3;
            array.add("-loop");
            array.add("1");
            array.add("-t");
            array.add("30");
            array.add("-i");
            array.add(overlay2Path);
        }

        /*Audio track*/
        array.add("-i");
        array.add(MyApplication.audioPath);

        array.add("-filter_complex");
        StringBuilder sb = new StringBuilder();
        // source.mp4 is scaled to 540x960 and split into two copies, both cropped to the whole
        // frame. alphamerge then uses the second copy as the alpha of the first, which gives
        // [ovrly].
        sb.append("[0]scale=540:960[0_scalled]; ");
        sb.append("[0_scalled]split=2[color][alpha]; ");
        sb.append("[color]crop=540:960:0:0[color]; ");
        sb.append("[alpha]crop=540:960:0:0[alpha]; ");
        sb.append("[color][alpha]alphamerge[ovrly]; ");
        sb.append("[1]scale=540:960[1_scalled]; ");
        sb.append("[" + 2 + "]scale=540:960[" + 2 + "_scalled]; ");
        if (new File(overlay2Path).exists()) {
            sb.append("[" + overlay2Index + "]scale=540:960[" + overlay2Index + "_scalled]; ");
        }
        // Stacking order from bottom to top: slideshow, overlay1, overlay2 when present, then the
        // source video [ovrly]. The last overlay has no output label, so ffmpeg takes it as the
        // graph's video output.
        sb.append("[1_scalled][" + 2 + "_scalled]overlay=0:0[base_overly1]; ");

        if (new File(overlay2Path).exists()) {
            sb.append("[base_overly1][" + overlay2Index + "_scalled]overlay=0:0[base_overly2]; ");
            sb.append("[base_overly2][ovrly]overlay=0:0");
        } else {
            sb.append("[base_overly1][ovrly]overlay=0:0");
        }


        array.add(sb.toString());
        // -t 30 caps the output at 30 seconds. Audio is copied without re-encoding, and video is
        // encoded with libx264.
        array.add("-t");
        array.add("30");
        array.add("-c:a");
        array.add("copy");
        array.add("-flags");
        array.add("+global_header");
        array.add("-c:v");
        array.add("libx264");
        array.add("-preset");
        array.add("ultrafast");

        // Output goes to the MBitVideo folder on external storage, created if missing, under the
        // name Com followed by the current time in seconds and .mp4.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + "MBitVideo");
        if (!file.exists())
            file.mkdir();

        String filename = "Com" + Long.valueOf(System.currentTimeMillis() / 1000).toString() + ".mp4";


        array.add(new File(file, filename).getAbsolutePath());

        return array;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);
        // Order matters: loadFfmpeg sets the ffmpeg field used by both passes, and loadBannerAds,
        // through loadNativeAds, creates facebookNativeAd, which onDestroy destroys directly.
        loadFfmpeg();
        loadBannerAds();
        // The unzip and the metadata read run on this thread before the first pass starts.
        startSlideshow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        facebookNativeAd.destroy();
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }
    }

    /**
     * The unchecked cast to T is erased, so th is thrown as it is, checked or not, without a
     * throws clause. The RuntimeException return value is never produced and only lets callers
     * write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
