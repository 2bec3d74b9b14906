/*
 * Runs a screen whose one action, tapping the "click here" text, leads to MyCreationActivity,
 * showing the first loaded of three interstitials on the way when one is ready. loadAds builds
 * every ad object up front: an AdMob banner that falls back to a Facebook banner on failure, the
 * interstitials, and a Google unified native ad whose load failure triggers a Facebook native ad
 * instead. onCreate calls loadAds before wiring the tap handler, and onDestroy destroys the
 * objects loadAds created, so both depend on it having run. Each banner or native callback clears
 * its container before adding its view, so a later load replaces an earlier one.
 */
package com.lanmefen.lyricsvideostatusmaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.util.ArrayList;
import java.util.List;

import mbit.particle.lyrics.videostatusmaker.R;

public class DoneVideoActivity extends AppCompatActivity {

    /**
     * Holds whichever banner last reported a result; each banner callback clears the container
     * first.
     */
    LinearLayout bannerContainer;
    TextView clickHereText;
    /**
     * These fields are created in loadAds and are assumed non-null by the tap handler and
     * onDestroy.
     */
    private com.google.android.gms.ads.InterstitialAd admobAdFirst, admobAdSecond;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private AdView adView;
    private com.facebook.ads.AdView facebookBanner;

    /**
     * Stays null until a Google native ad loads, which is why onDestroy null-checks it; loadAds
     * always creates the Facebook objects.
     */
    private UnifiedNativeAd unifiedNativeAd;
    private com.facebook.ads.NativeAd facebookNativeAd;
    private LinearLayout nativeAdView;
    /**
     * Both of these are set only in showFacebookNativeAd.
     */
    private NativeAdLayout nativeAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_video);

        clickHereText = (TextView)findViewById(R.id.tv_click_here);

        // loadAds must come first so the interstitial fields exist before the tap handler can use
        // them.
        loadAds();
        clickHereText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the direct branch calls finish(). After an ad, its close callback starts
                // MyCreationActivity while this activity stays on the back stack.
                if(admobAdFirst.isLoaded()) admobAdFirst.show();
                else if(admobAdSecond.isLoaded()) admobAdSecond.show();
                else if(facebookInterstitial.isAdLoaded()) facebookInterstitial.show();
                else {
                    Intent i = new Intent(DoneVideoActivity.this, MyCreationActivity.class);
                    startActivity(i);
                    finish();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls assume loadAds created every object, which onCreate guarantees.
        adView.destroy();
        facebookBanner.destroy();
        facebookInterstitial.destroy();
        facebookNativeAd.destroy();
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
    }

    private void showFacebookNativeAd(NativeAd ad) {
        // Any earlier registration of this ad is dropped before it is bound to the newly inflated
        // view.
        ad.unregisterView();
        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(DoneVideoActivity.this);
        // The view is inflated detached and added explicitly, so each call adds another child to
        // native_ad_container.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE keeps the button's layout space when there is no call to action; its text is
        // set either way.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are passed as clickable, so other parts of
        // the ad view are not registered for clicks.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The media and icon views are handed to the SDK here, which fills them itself; this code
        // sets no image on them.
        ad.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    private void populateUnifiedNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Every asset view is registered with the UnifiedNativeAdView before setNativeAd, so the
        // SDK knows which view shows which asset.
        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());


        // Missing body, call to action, price, store, rating and advertiser use INVISIBLE and keep
        // their space; only a missing icon is collapsed with GONE.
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
        // This method tells the Google Mobile Ads SDK that you have finished populating your
// native ad view with this native ad.
        adView.setNativeAd(nativeAd);


        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Register video lifecycle callbacks when the ad has video.
        if (vc.hasVideoContent()) {
            VideoController.VideoLifecycleCallbacks callbacks =
                    new VideoController.VideoLifecycleCallbacks(){
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            };

            vc.setVideoLifecycleCallbacks(callbacks);
        }
    }

    private void loadAds() {
        // Both SDKs are initialized before any ad object below is created.
        MobileAds.initialize(this, MainActivity.googleAppId);
        AudienceNetworkAds.initialize(this);

        bannerContainer = (LinearLayout)findViewById(R.id.banner_container);
        adView =  new AdView(this);
        // SMART_BANNER sizes the banner to the screen width.
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(MainActivity.googleBannerId);
        adView.loadAd(new AdRequest.Builder().build());

        // The Facebook banner is built now but loaded only when the AdMob banner fails.
        facebookBanner = new com.facebook.ads.AdView(this, MainActivity.facebookBannerId, AdSize.BANNER_HEIGHT_50);

        // The onAdFailedToLoad override shows the Facebook banner. Each callback clears the
        // container before adding its view, replacing anything added earlier.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                facebookBanner.loadAd();
                bannerContainer.removeAllViews();
                bannerContainer.addView(facebookBanner);
            }

            @Override
            public void onAdLoaded() {
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }
        });

        admobAdFirst = new com.google.android.gms.ads.InterstitialAd(this);
        admobAdFirst.setAdUnitId(MainActivity.googleInterstitialId);
        admobAdFirst.loadAd(new AdRequest.Builder().build());
        // onAdClosed() repeats the loadAd(...) call made right after construction, then opens
        // MyCreationActivity.
        admobAdFirst.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override public void onAdClosed() {
                admobAdFirst.loadAd(new AdRequest.Builder().build());
                Intent i = new Intent(DoneVideoActivity.this, MyCreationActivity.class);
                startActivity(i);
            }
        });

        // The second unit is tried only when the first has not loaded by tap time; on close it
        // reloads and navigates the same way.
        admobAdSecond = new com.google.android.gms.ads.InterstitialAd(this);
        admobAdSecond.setAdUnitId(MainActivity.googleInterstitialLowId);
        admobAdSecond.loadAd(new AdRequest.Builder().build());
        admobAdSecond.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override public void onAdClosed() {
                admobAdSecond.loadAd(new AdRequest.Builder().build());
                Intent i = new Intent(DoneVideoActivity.this, MyCreationActivity.class);
                startActivity(i);
            }
        });

        // Last interstitial fallback. Errors are ignored, so after a failure a tap opens
        // MyCreationActivity directly.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, MainActivity.facebookInterstitialId);
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                               @Override
                                               public void onError(Ad ad, AdError adError) {}

                                               @Override
                                               public void onAdLoaded(Ad ad) {}

                                               @Override
                                               public void onAdClicked(Ad ad) {}

                                               @Override
                                               public void onInterstitialDismissed(Ad ad) {
                                                   // Reloading before navigating leaves an ad pending
                                                   // if this activity is returned to.
                                                   facebookInterstitial.loadAd();
                                                   Intent i = new Intent(DoneVideoActivity.this, MyCreationActivity.class);
                                                   startActivity(i);
                                               }
                                               @Override public void onInterstitialDisplayed(Ad ad){}
                                               @Override public void onLoggingImpression(Ad ad){}
                                           }
        );


        // Placeholder that holds the Google native ad; it is hidden once a Facebook native ad is
        // shown.
        final FrameLayout layout = findViewById(R.id.fl_adplaceholder);

        // Created here, but loaded only from the Google loader's failure callback.
        facebookNativeAd = new com.facebook.ads.NativeAd(this, MainActivity.facebookNativeId);
        facebookNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for any other ad object, or after the field is cleared, are ignored.
                if (facebookNativeAd == null || facebookNativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                layout.setVisibility(View.GONE);
                // The Facebook ad goes into native_ad_container, a separate view from the hidden
                // placeholder.
                showFacebookNativeAd(facebookNativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

        // The Google native request is made first; Facebook native is only its fallback.
        AdLoader.Builder builder = new AdLoader.Builder(this, MainActivity.googleNativeId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Only one unified ad is held at a time. The previous one is destroyed
                // before the field is overwritten.
                if (unifiedNativeAd != null) {
                    unifiedNativeAd.destroy();
                }
                unifiedNativeAd = nativeAd;
                // Inflated with no parent because it is added to the placeholder by hand just
                // below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateUnifiedNativeAd(nativeAd, adView);
                // Clearing first means a later load replaces the shown ad instead of stacking
                // another view.
                layout.removeAllViews();
                layout.addView(adView);
            }
        });

        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The Facebook native ad is requested only when the Google native ad fails.
                    facebookNativeAd.loadAd();
                }
            }).build();

            // This single request starts the whole native-ad chain.
            adLoader.loadAd(new AdRequest.Builder().build());
    }
}
