/*
 * Drives a menu screen whose four main buttons open ImageSelectionActivity, LyMainActivity,
 * MyCreationActivity or SwipeVideoActivity, alongside share, more-apps and options-menu actions.
 * On create it shows an uncancellable loading dialog and starts a chain of async steps: a Firebase
 * read supplies the status URLs and the ad-config URL, a Volley POST to that URL fills the static
 * ad ids and app list, and setupAds builds the banners, interstitials and native ad before the
 * dialog closes. Each main button records its choice in selectedAction and shows the first loaded
 * interstitial, whose close callback then opens the chosen screen. With no interstitial loaded,
 * the screen opens at once, and screens that touch storage first pass a runtime permission check.
 */
package com.lanmefen.lyricsvideostatusmaker.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lanmefen.lyricsvideostatusmaker.BackApps.AppInfo;
import com.lanmefen.lyricsvideostatusmaker.BackApps.AppsActivity;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.Services.CreateVideoService;
import com.lanmefen.lyricsvideostatusmaker.Services.ImageCreatorService;
import com.lanmefen.lyricsvideostatusmaker.util.AppConstants;
import com.lanmefen.lyricsvideostatusmaker.lyui.LyMainActivity;
import com.lanmefen.lyricsvideostatusmaker.videostatus.SwipeVideoActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mbit.particle.lyrics.videostatusmaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    public ImageView btnMyAlbum;
    public ImageView btnStart;
    ImageView ivMore;
    ImageView ivShare;
    ImageView ivVideoStatus;
    ImageView ivLyricsMaker;
    /**
     * Set in onCreate to the same MyApplication instance that the application field holds; being
     * static, it is reachable without a reference to this activity.
     */
    public static MyApplication myApplication;


    /**
     * Static list that outlives this screen; onCreate clears it each time the activity is created.
     */
    public static ArrayList<String> pathList = new ArrayList<>();
    MyApplication application;
    /**
     * Covers the screen from onCreate until the ad config has been read or has failed; every path
     * of fetchFirebaseConfig and fetchAdConfig ends by dismissing it.
     */
    Dialog loadingDialog;
    /**
     * Hidden by default as far as this class goes; it is made visible only when the Facebook
     * native ad reports an error.
     */
    ImageView ivBanner;

    /**
     * Address of the ad-config endpoint, copied from Firebase as text; a missing key becomes the
     * string "null" through the concatenation in fetchFirebaseConfig.
     */
    String adsUrl;
    private RequestQueue adConfigQueue;
    /**
     * Filled by fetchFirebaseConfig and fetchAdConfig and read by setupAds and loadNativeAd.
     * Because they are static, a failed fetch leaves the values of an earlier successful fetch in
     * this process, or null on a first run.
     */
    public static String statusCategoryUrl, statusVideoUrl, googleAppId, googleInterstitialId, googleInterstitialLowId,
            googleBannerId, googleVideoId, googleNativeId, facebookInterstitialId, facebookBannerId, facebookNativeId,
            facebookNativeBannerId;
    /**
     * Rebuilt from the "APPS" array on each successful config response; the list is cleared first,
     * so entries never pile up across fetches.
     */
    public static List<AppInfo> appList = new ArrayList<>();

    /**
     * Both flags are read only in onRequestPermissionsResult to choose what opens once storage
     * access is granted; fromStart is checked first, and openMyCreation clears fromMyAlbum.
     */
    private boolean fromMyAlbum = false;//myalbum/mycreation
    private boolean fromStart = false;//for checking if click was on startwith image voice

    /**
     * Tried in this order by every main button: the primary unit, then the low unit, then
     * fbInterstitial; each is created in setupAds and stays null before it runs.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial, admobInterstitialLow;
    private InterstitialAd fbInterstitial;
    LinearLayout bannerContainer;
    private AdView googleBanner;
    private com.facebook.ads.AdView facebookBanner;
    /**
     * Kept so the previous AdMob native ad can be destroyed when a new one arrives and again in
     * onDestroy.
     */
    private UnifiedNativeAd currentUnifiedAd;
    /**
     * Facebook native ad used only as a fallback; it is created on each loadNativeAd call but
     * loaded only after the AdMob native request fails.
     */
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdView;

    // 1 = start video, 2 = lyrics maker, 3 = my creation, 4 = video status
    private int selectedAction = 0;

    /**
     * Requests an AdMob native ad into fl_adplaceholder and prepares a Facebook native ad for
     * native_ad_container as the fallback. Called from setupAds and again whenever a child screen
     * started with request code 10 returns.
     */
    private void loadNativeAd() {
        final FrameLayout adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // Destroys the ad object from the previous call before replacing it, so repeated calls
        // each hold only one Facebook native ad.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, facebookNativeId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            // On a Facebook failure, ivBanner is shown; this happens only after the AdMob request
            // has already failed, so neither native ad is in place.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                ivBanner.setVisibility(View.VISIBLE);
            }

            // The identity check drops callbacks from an ad object that a later loadNativeAd call
            // has already destroyed and replaced.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                adPlaceholder.setVisibility(View.GONE);
                // The AdMob placeholder is hidden first, so only the Facebook layout in
                // native_ad_container is visible.
                populateNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        AdLoader.Builder builder = new AdLoader.Builder(this, googleNativeId);
        // On success the new ad replaces the old one, whose destroy call frees it, and a freshly
        // inflated small layout takes the placeholder's place.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (currentUnifiedAd != null) {
                    currentUnifiedAd.destroy();
                }
                currentUnifiedAd = unifiedNativeAd;
                // Inflated with no parent, so layout params come from addView below rather than
                // from the placeholder.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_small, null);
                populateUnifiedAd(unifiedNativeAd, adView);
                // Clearing the placeholder first keeps one ad view in it even after several
                // reloads.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);

            }
        });
        // Video assets in the AdMob native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // Only the failure callback is overridden; a successful load is handled by the unified-ad
        // listener above.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to the Facebook native ad.
                nativeAd.loadAd();
            }
        }).build();
        // Starts the AdMob request; the Facebook ad is loaded later, and only from the failure
        // callback above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Rebuilds native_ad_container with a fresh small layout and binds the Facebook ad's text,
     * media and icon to it.
     */
    private void populateNativeAd(NativeAd nativeAd) {
        // Detaches the ad from any view it was registered with before, since the layout below is
        // new each time.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_small, nativeAdLayout, false);
        // Old layouts are removed so the container never holds more than one ad view.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(nativeAdView);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // With no call to action the button keeps its space but is not shown; its text is still
        // set to whatever the ad returns.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are clickable; the body, social context and
        // sponsored label are not registered for clicks.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);


        // Register the title and the CTA button for interaction.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
    /**
     * Binds an AdMob unified native ad to the inflated small layout: each asset view is registered
     * with adView1, filled from the ad, and hidden when the ad lacks that asset.
     */
    private void populateUnifiedAd(UnifiedNativeAd ad, UnifiedNativeAdView adView1) {
        // Set the media view.
        adView1.setMediaView((com.google.android.gms.ads.formats.MediaView) adView1.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView1.setHeadlineView(adView1.findViewById(R.id.ad_headline));
        // These registrations must come before the getters below, which return the views set here.
        adView1.setBodyView(adView1.findViewById(R.id.ad_body));
        adView1.setCallToActionView(adView1.findViewById(R.id.ad_call_to_action));
        adView1.setIconView(adView1.findViewById(R.id.ad_app_icon));
        adView1.setPriceView(adView1.findViewById(R.id.ad_price));
        adView1.setStarRatingView(adView1.findViewById(R.id.ad_stars));
        adView1.setStoreView(adView1.findViewById(R.id.ad_store));
        adView1.setAdvertiserView(adView1.findViewById(R.id.ad_advertiser));

        ((TextView) adView1.getHeadlineView()).setText(ad.getHeadline());
        // Headline and media are set with no null check; the optional assets below are checked one
        // by one.
        adView1.getMediaView().setMediaContent(ad.getMediaContent());

        // These assets may be missing, so check before trying to display them.
        if (ad.getBody() == null) {
            adView1.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView1.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView1.getCallToActionView()).setText(ad.getCallToAction());
        }

        // The icon uses GONE, so its space collapses; the other missing assets use INVISIBLE and
        // keep their space in the layout.
        if (ad.getIcon() == null) {
            adView1.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView1.getIconView()).setImageDrawable(
                    ad.getIcon().getDrawable());
            adView1.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            adView1.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView1.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getStoreView()).setText(ad.getStore());
        }

        // Star rating is a Double; floatValue converts it for the RatingBar.
        if (ad.getStarRating() == null) {
            adView1.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView1.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView1.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView1.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView1.getAdvertiserView()).setText(ad.getAdvertiser());
            adView1.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Called after all asset views are filled and registered, so the SDK links the ad to a
        // fully built view.
        adView1.setNativeAd(ad);
        // Callbacks are attached only to ads with video; onVideoEnd does nothing beyond the
        // default.
        VideoController vc = ad.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }


    /**
     * Shows a two-button dialog with one listener for both buttons; the listener tells them apart
     * by the button argument it receives.
     */
    private void showAlertDialog(String rationale, DialogInterface.OnClickListener listener) {

        new AlertDialog.Builder(MainActivity.this).setMessage(rationale)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();

    }

    /**
     * First step of the config chain: reads the node at SplashScreenActivity.databasePath, stores
     * the three URLs and then calls fetchAdConfig; on a cancelled read it sets up ads with the
     * current static ids and closes the loading dialog.
     */
    private void fetchFirebaseConfig(){

        Log.e("firebase","Getting");
        // addValueEventListener stays attached, so each later change at that path runs this
        // callback again and repeats the ad-config fetch.
        FirebaseDatabase
                .getInstance()
                .getReference(SplashScreenActivity.databasePath)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Prefixing with an empty string turns a missing child into the text
                        // "null" instead of a null reference.
                        statusCategoryUrl = ""+dataSnapshot.child("status_category_url").getValue();
                        statusVideoUrl = ""+dataSnapshot.child("status_video_url").getValue();
                        adsUrl = ""+dataSnapshot.child("ads_url").getValue();
                        Log.e("ads_url",adsUrl);

                        // Runs only after adsUrl is set, since the request below posts to it.
                        fetchAdConfig();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On failure no URL is read, so setupAds runs with whatever ad ids the
                        // static fields already hold.
                        Log.e("firebase_error",""+databaseError.getMessage());
                        setupAds();
                        loadingDialog.dismiss();
                    }
                });

    }

    /**
     * Second step of the chain: posts to adsUrl with no body, reads ad ids and the app list from
     * the JSON reply, then calls setupAds and dismisses the loading dialog on success and on each
     * failure path.
     */
    private void fetchAdConfig(){
        // A new queue is made on each call and kept in adConfigQueue so onDestroy can stop it.
        adConfigQueue = Volley
                .newRequestQueue(this);
        adConfigQueue
                .add(new JsonObjectRequest(Request.Method.POST,
                        adsUrl, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try{
                                    // The response must hold an "AD" object with all ten keys and
                                    // an "APPS" array. Any missing key throws JSONException, and
                                    // the ads are then set up with the ids read so far.
                                    JSONObject ad_jsonObject = response.getJSONObject("AD");
                                     googleAppId = ad_jsonObject.getString("google_appid");
                                     googleInterstitialId = ad_jsonObject.getString("google_interstitial");
                                     googleInterstitialLowId = ad_jsonObject.getString("google_interstitial_low");
                                     googleBannerId = ad_jsonObject.getString("google_banner");
                                     googleVideoId = ad_jsonObject.getString("google_video");
                                     googleNativeId = ad_jsonObject.getString("google_native");
                                     facebookInterstitialId = ad_jsonObject.getString("facebook_interstitial");
                                     facebookBannerId = ad_jsonObject.getString("facebook_banner");
                                     facebookNativeId = ad_jsonObject.getString("facebook_native");
                                     facebookNativeBannerId = ad_jsonObject.getString("facebook_native_banner");

                                     Log.e("FACEBOOK_NB",facebookNativeBannerId);

                                    // Read after all ten ad ids, so a reply without "APPS" still
                                    // updates the ids before the catch block runs.
                                    JSONArray appsJsonArray = response.getJSONArray("APPS");
                                    appList.clear();
                                    // Every entry needs all three keys; a missing one throws and
                                    // stops the loop, so appList keeps only the entries read
                                    // before it.
                                    for(int i=0; i<appsJsonArray.length(); i++){
                                        JSONObject eachApp = appsJsonArray.getJSONObject(i);
                                        String app_name = eachApp.getString("app_name");
                                        String logo_link = eachApp.getString("logo_link");
                                        String app_link = eachApp.getString("app_link");
                                        AppInfo appInfo = new AppInfo();
                                        appInfo.setAppName(app_name);
                                        appInfo.setLogoLink(logo_link);
                                        appInfo.setAppLink(app_link);
                                        // appList is static, so it is cleared before each
                                        // successful fetch adds its entries.
                                        appList.add(appInfo);
                                    }

                                    setupAds();
                                    // The buttons need the ad objects from setupAds, so each
                                    // failed read (Firebase, this request, a key) also sets them
                                    // up before the dismiss.
                                    loadingDialog.dismiss();

                                }catch(JSONException e){
                                    // Parse failures end the same way as success: ads are set up
                                    // and the dialog closes, only with fewer fresh values.
                                    Log.e("fetch_fail",""+e.getMessage());
                                    setupAds();
                                    loadingDialog.dismiss();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or server errors skip both the ids and the app list and
                                // fall back to the static values.
                                Log.e("volley_fail",""+error.getMessage());
                                setupAds();
                                loadingDialog.dismiss();
                            }
                        }

                ) {
                    // Overrides Volley's parsing so the reply is cached for fixed times, whatever
                    // cache headers the server sends, and is then parsed as a JSONObject.
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                        try {
                            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                            // parseCacheHeaders gives null when the server's headers forbid
                            // caching; a blank entry is used then so the times below still apply.
                            if (cacheEntry == null) {
                                cacheEntry =
                                        new Cache.Entry();
                            }

                            // Soft TTL is 3 × 60 × 1000 = 180,000 ms and hard TTL is 24 × 60 × 60
                            // × 1000 = 86,400,000 ms. With now = 1,000,000 the entry gets softTtl
                            // 1,180,000 and ttl 87,400,000: up to the first it is served from
                            // cache alone, and between the two it is served from cache and
                            // refreshed.
                            final long cacheHitButRefreshed =
                                    3 * 60 * 1000;
                            final long cacheExpired =
                                    24 * 60 * 60 * 1000;
                            long now = System.currentTimeMillis();
                            final long softExpire = now + cacheHitButRefreshed;
                            final long ttl = now + cacheExpired;
                            // The raw body is stored in the entry so a cache hit can be parsed
                            // again without the network.
                            cacheEntry.data = response.data;
                            cacheEntry.softTtl = softExpire;
                            cacheEntry.ttl = ttl;
                            String headerValue;
                            headerValue = response.headers.get("Date");
                            // Date and Last-Modified are copied only when present, so absent
                            // headers leave the entry's defaults.
                            if (headerValue != null) {
                                cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                            }
                            headerValue = response.headers.get("Last-Modified");
                            if (headerValue != null) {
                                cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                            }
                            // Headers are kept with the entry so cached replies carry the same
                            // headers as live ones.
                            cacheEntry.responseHeaders = response.headers;

                            // Decodes with the charset named in the Content-Type header, or the
                            // library's default when none is named.
                            String jsonString = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                            // The custom cache entry goes with the parsed object, so Volley stores
                            // these times instead of the server's.
                            return Response.success(new JSONObject(jsonString), cacheEntry);
                        } catch (UnsupportedEncodingException e) {
                            // Both parse failures become a ParseError, which reaches the error
                            // listener in fetchAdConfig.
                            return Response.error(new ParseError(e));
                        } catch (JSONException je) {
                            return Response.error(new ParseError(je));
                        }
                    }

                });
    }

    /**
     * Request code 10 is shared by every child screen here; onActivityResult uses it to reload the
     * native ad on return.
     */
    private void openLyricsMaker(){
        Intent intent = new Intent(this, LyMainActivity.class);
        startActivityForResult(intent,10);
    }

    /**
     * Must run after setContentView, since each lookup searches the layout set there.
     */
    private void findViews() {
        this.btnStart = (ImageView) findViewById(R.id.btn_startv);
        this.ivLyricsMaker = (ImageView) findViewById(R.id.iv_lyricsmaker);
        this.btnMyAlbum = (ImageView) findViewById(R.id.btn_myalbumv);
        this.ivMore = (ImageView) findViewById(R.id.iv_more);
        this.ivShare = (ImageView) findViewById(R.id.iv_share);
        this.ivVideoStatus = (ImageView) findViewById(R.id.iv_videostatus);
    }

    /**
     * Opens the address held in the account_link string resource; with no app to handle it, the
     * exception is caught and a toast shown.
     */
    private void openAccountLink() {
        try {
            Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.account_link)));
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a send intent of type image/jpeg whose text is AppConstants.shareMessage followed by
     * a store page address made from this package name.
     */
    private void shareApp() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra("android.intent.extra.TEXT", AppConstants.shareMessage + " Created By :https://play.google.com/store/apps/details?id=" + getPackageName());
        // Each call inserts a new copy of the banner image into MediaStore and shares its Uri
        // along with the store link text. When the insert fails (null), the text goes alone.
        String bannerUri = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.banner), null, null);
        if (bannerUri != null) {
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse(bannerUri));
        }
        startActivity(Intent.createChooser(shareIntent, "Share App"));
    }
    /**
     * Clears fromMyAlbum so a later permission result does not open this screen again.
     */
    private void openMyCreation() {
        fromMyAlbum = false;
        startActivityForResult(new Intent(this, MyCreationActivity.class), 10);
    }
    /**
     * Returns true only when both read and write storage are granted. Otherwise it requests just
     * the missing ones with code 2000 and returns false; the answer arrives later in
     * onRequestPermissionsResult. With write granted and read denied, the request holds only
     * READ_EXTERNAL_STORAGE.
     */
    private boolean checkStoragePermission() {

        int write_external_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_external_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<>();
        if (write_external_permission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (read_external_permission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }


        // A non-empty list means at least one permission is missing, so the caller must wait for
        // the callback instead of proceeding.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 2000);
            return false;
        }
        return true;
    }

    /**
     * Opens image selection for a new video, unless a video-building service is already running;
     * in that case it goes to ProgressActivity and finishes this screen.
     */
    private void openImageSelection() {
        // Checks both services, so a job in either stage sends the user to the progress screen
        // instead of starting a second one.
        if (isVideoServiceRunning()) {
            startActivity(new Intent(this, ProgressActivity.class));
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        // Selection mode is set before the launch so the new screen can read it as soon as it is
        // created.
        MyApplication.selectionMode = 2;
        startActivityForResult(new Intent(this, ImageSelectionActivity.class), 10);

        // Runs right after the launch request, which returns before the next activity is created.
        MyApplication.getInstance().prepareImageSelection();
    }
    /**
     * True if either CreateVideoService or ImageCreatorService is running, as reported by
     * MyApplication.isServiceRunning.
     */
    private boolean isVideoServiceRunning() {
        return MyApplication.isServiceRunning(this, CreateVideoService.class) || MyApplication.isServiceRunning(this, ImageCreatorService.class);
    }

    /**
     * Third step of the chain: initialises both ad SDKs and builds the banner, the three
     * interstitials and the native ad from the static ids. It runs once per config result, and the
     * button listeners rely on the interstitials it creates.
     */
    private void setupAds() {

        // googleAppId may still be null here when the config fetch failed on a first run.
        MobileAds.initialize(this, googleAppId);

        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);

        // Holds one banner at a time; each listener below clears it before adding its banner.
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Instantiate an AdView object.
        googleBanner = new AdView(this);
        // SMART_BANNER lets the SDK size the banner to the screen width.
        googleBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        googleBanner.setAdUnitId(googleBannerId);
        googleBanner.loadAd(new AdRequest.Builder().build()); // Start loading the ad in the background.

        // Built in advance but loaded only when the AdMob banner fails.
        facebookBanner = new com.facebook.ads.AdView(this, facebookBannerId, AdSize.BANNER_HEIGHT_50);

        // Show the Google banner, or the Facebook banner if it fails to load.
        googleBanner.setAdListener(new AdListener() {
            // A loaded AdMob banner replaces whatever the container held.
            @Override
            public void onAdLoaded() {
                bannerContainer.removeAllViews();
                bannerContainer.addView(googleBanner);
            }

            // The Facebook banner is added right after its load starts, so its view sits in the
            // container while it fills.
            @Override
            public void onAdFailedToLoad(int i) {
                facebookBanner.loadAd();
                bannerContainer.removeAllViews();
                bannerContainer.addView(facebookBanner);
            }
        });

        // Primary interstitial; it is loaded at once and reloaded each time it closes, so the next
        // tap can show it.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(googleInterstitialId);
        admobInterstitial.loadAd(new AdRequest.Builder().build());
        admobInterstitial.setAdListener(new AdListener() {
            // The reload comes first so a new ad is on its way while the chosen screen opens.
            @Override
            public void onAdClosed() {
                admobInterstitial.loadAd(new AdRequest.Builder().build());

                // Acts on the value the tapped button stored: 1 image selection, 2 lyrics maker, 3
                // creations, 4 SwipeVideoActivity; 0 (no button tapped yet) opens nothing.
                if (selectedAction == 1) {
                    // Below API 23 storage is granted at install, so no runtime check is made;
                    // otherwise the screen opens only if checkStoragePermission returns true, and
                    // a refused check defers it to the permission callback.
                    if (Build.VERSION.SDK_INT < 23) {
                        openImageSelection();
                    } else if (checkStoragePermission()) {
                        openImageSelection();
                    }
                } else if (selectedAction == 2) {
                    openLyricsMaker();
                } else if (selectedAction == 3) {
                    if (Build.VERSION.SDK_INT < 23) {
                        openMyCreation();
                    } else if (checkStoragePermission()) {
                        openMyCreation();
                    }

                } else if (selectedAction == 4) {
                    Intent intent = new Intent(MainActivity.this, SwipeVideoActivity.class);
                    startActivityForResult(intent,10);
                }
            }
        });

        // Second interstitial unit, tried only when the primary is not loaded; its close callback
        // runs the same dispatch as the primary's.
        admobInterstitialLow = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitialLow.setAdUnitId(googleInterstitialLowId);
        admobInterstitialLow.loadAd(new AdRequest.Builder().build());
        admobInterstitialLow.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                admobInterstitialLow.loadAd(new AdRequest.Builder().build());

                if (selectedAction == 1) {
                    if (Build.VERSION.SDK_INT < 23) {
                        openImageSelection();
                    } else if (checkStoragePermission()) {
                        openImageSelection();
                    }
                } else if (selectedAction == 2) {
                    openLyricsMaker();
                } else if (selectedAction == 3) {
                    if (Build.VERSION.SDK_INT < 23) {
                        openMyCreation();
                    } else if (checkStoragePermission()) {
                        openMyCreation();
                    }

                } else if (selectedAction == 4) {
                    Intent intent = new Intent(MainActivity.this, SwipeVideoActivity.class);
                    startActivityForResult(intent,10);
                }
            }
        });

        // Create the Facebook interstitial unit.
        fbInterstitial = new InterstitialAd(this, facebookInterstitialId);

        // Initiate a request to load the ad.
        fbInterstitial.loadAd();

        // Set a listener to get notified on changes or when the user interact with the ad.
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            // Reloads the Facebook interstitial, then opens the screen chosen in selectedAction
            // with the same storage rules as the AdMob callbacks.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                fbInterstitial.loadAd();

                if (selectedAction == 1) {
                    if (Build.VERSION.SDK_INT < 23) {
                        openImageSelection();
                    } else if (checkStoragePermission()) {
                        openImageSelection();
                    }
                } else if (selectedAction == 2) {
                    openLyricsMaker();
                } else if (selectedAction == 3) {
                    if (Build.VERSION.SDK_INT < 23) {
                        openMyCreation();
                    } else if (checkStoragePermission()) {
                        openMyCreation();
                    }

                } else if (selectedAction == 4) {
                    Intent intent = new Intent(MainActivity.this, SwipeVideoActivity.class);
                    startActivityForResult(intent,10);
                }


            }

            // Nothing is done on error; the buttons check isAdLoaded, so a failed unit is skipped
            // and the screen opens directly.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // The native ad is first requested here, once the ad ids are known.
        loadNativeAd();
    }
    /**
     * True when an active network is connected or connecting; used to gate menu actions that open
     * web content.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * The market: scheme hands the package's page to an installed store app; with none, the
     * exception is caught and a toast shown.
     */
    public void openMarketPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every child screen from here is started with code 10, so returning from any of them requests
     * a fresh native ad.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10) {
            loadNativeAd();
        }
    }

    /**
     * Does not call super, so back never finishes this activity; it opens AppsActivity instead.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, AppsActivity.class));
    }

    /**
     * Sets up the views and button listeners, shows the loading dialog, and starts the config
     * chain last through fetchFirebaseConfig.
     */
    @SuppressLint({"ResourceType"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        this.application = MyApplication.getInstance();

        // The dialog is shown before any view lookups and stays up until a config callback
        // dismisses it.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_loading);
        // The dialog cannot be cancelled, so the buttons stay covered until the ad config arrives
        // or fails.
        // Their listeners use the interstitials created in setupAds, which are still null before
        // then.
        loadingDialog.setCancelable(false);
        // Transparent window background so only the dialog_loading layout shows.
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();

        ivBanner = (ImageView) findViewById(R.id.iv_banner);

        Date currentTime = new Date();
        Log.e("timestamp",""+currentTime.getTime());

        // Registers the device id from resources as a Facebook test device, so ads served to it
        // are test ads.
        AdSettings.addTestDevice(getResources().getString(R.string.device_id));
        myApplication = MyApplication.getInstance();
        // Asks for storage up front; with fromStart and fromMyAlbum both false here, a grant opens
        // nothing.
        checkStoragePermission();
        // Clears the static path list each time this screen is created.
        pathList.clear();
        findViews();

        // Clears earlier selected images, marks the start path for the permission callback, then
        // shows an interstitial or, with none loaded, opens image selection under the same storage
        // rules as the close callbacks.
        btnStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.selectedImages.clear();
                fromStart = true; //click from stage 1
                fromMyAlbum = false;
                selectedAction = 1;
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                }  else if (admobInterstitialLow.isLoaded()) {
                    admobInterstitialLow.show();
                } else if (fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                } else if (Build.VERSION.SDK_INT < 23) {
                    openImageSelection();
                } else if (checkStoragePermission()) {
                    openImageSelection();
                }
            }
        });

        // The lyrics maker needs no storage check, so with no ad loaded it opens directly.
        ivLyricsMaker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.selectedImages.clear();
                selectedAction = 2;
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                }  else if (admobInterstitialLow.isLoaded()) {
                    admobInterstitialLow.show();
                } else if (fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                } else {
                    openLyricsMaker();
                }
            }
        });
        // Marks the creations path for the permission callback and follows the same ad-then-open
        // order as the start button.
        this.btnMyAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromStart = false;
                fromMyAlbum = true;
                selectedAction = 3;
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                }  else if (admobInterstitialLow.isLoaded()) {
                    admobInterstitialLow.show();
                } else if (fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                } else if (Build.VERSION.SDK_INT < 23) {
                    openMyCreation();
                } else if (checkStoragePermission()) {
                    openMyCreation();
                }
            }
        });

        // Opens the account link with no network check, unlike the "more" menu item.
        this.ivMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openAccountLink();
            }
        });

        this.ivShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareApp();
            }
        });

        // zoominout plays on the video-status button to draw attention to it.
        Animation startAnimation = AnimationUtils.loadAnimation(this,R.anim.zoominout);
        ivVideoStatus.setAnimation(startAnimation);

        // Sets action 4 and opens SwipeVideoActivity directly when no interstitial is loaded.
        ivVideoStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedAction = 4;
                if (admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                }  else if (admobInterstitialLow.isLoaded()) {
                    admobInterstitialLow.show();
                } else if (fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, SwipeVideoActivity.class);
                    startActivityForResult(intent,10);
                }
            }
        });

        // Called last, so every listener is in place before any config callback can run setupAds.
        fetchFirebaseConfig();

    }

    /**
     * Inflates main_menu; its items are handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        // The config request queue and the ads end with this screen; each is null until made.
        if (adConfigQueue != null) adConfigQueue.stop();
        if (googleBanner != null) googleBanner.destroy();
        if (facebookBanner != null) facebookBanner.destroy();
        if (fbInterstitial != null) fbInterstitial.destroy();
        if (nativeAd != null) nativeAd.destroy();
        if (currentUnifiedAd != null) currentUnifiedAd.destroy();
    }

    /**
     * Dispatches by item id through nested checks: "more" opens the account link, privacy_policy
     * opens WebPageActivity, rate opens the market page and share runs shareApp. "More" and
     * privacy need a network and show a toast without one.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.more) {
            if (itemId != R.id.privacy_policy) {
                if (itemId != R.id.rate) {
                    if (itemId == R.id.share) {
                        // On API 23 and above, share first needs read and write access. The request
                        // uses code 100, and the share is not carried out in the same tap.
                        if (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0 || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0)) {
                            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                            return true;
                        }
                        shareApp();
                        return true;
                    }
                } else {
                    // The rate item needs no network check; openMarketPage handles a missing store
                    // app itself.
                    openMarketPage();
                    return true;
                }
            } else if (isNetworkAvailable()) {
                // WebPageActivity is started from the application context.
                startActivity(new Intent(getApplicationContext(), WebPageActivity.class));
                return true;
            } else {
                Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                return true;
            }
        } else if (isNetworkAvailable()) {
            openAccountLink();
            return true;
        } else {
            Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Any other item id is also reported as handled without doing anything.
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Handles only request code 2000 from checkStoragePermission; other codes, including the share
     * request 100, fall through with no action.
     */
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2000) {
            // Both permissions default to granted, since checkStoragePermission asks only for
            // missing ones. If only READ was asked and granted, both entries read granted and the
            // chosen screen opens.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // An empty result means the request was interrupted, so nothing opens and nothing is
            // shown.
            if (grantResults.length > 0) {
                // Overwrites the defaults with the real result for each permission that was asked.
                for (int i2 = 0; i2 < permissions.length; i2++) {
                    perms.put(permissions[i2], Integer.valueOf(grantResults[i2]));
                }
                // Unboxing is safe because both keys were put in the map above.
                int intValue = perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (intValue == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    // fromStart is checked first; when neither flag is set, as after the request
                    // from onCreate, the grant opens nothing.
                    if (fromStart) {
                        openImageSelection();
                        return;
                    } else if (fromMyAlbum) {
                        openMyCreation();
                        return;
                    } else return;
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Shown while the system still allows a rationale; choosing OK asks again, and
                    // Cancel does nothing.
                    showAlertDialog("Permission required for this app", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // -1 is DialogInterface.BUTTON_POSITIVE, the OK button.
                            if (i == -1) {
                                checkStoragePermission();
                            }
                        }
                    });
                    return;
                } else {
                    // Reached when rationale is no longer offered; duration 0 is
                    // Toast.LENGTH_SHORT.
                    Toast.makeText(this, "Go to settings and enable permissions", 0).show();
                    return;
                }
            } else {
                return;
            }
        }
    }

    public void onResume() {
        super.onResume();
    }
}
