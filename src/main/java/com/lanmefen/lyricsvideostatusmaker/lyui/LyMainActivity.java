/*
 * Shows lyric-video categories and the videos of the selected one, and puts ads in front of
 * opening SwipeVideoActivity. onCreate binds the views and calls initScreen, which shows a
 * blocking loading dialog, sets up three interstitials and a rewarded ad, then fetches one JSON
 * document with Volley. The response fills categories and videos and selects the first category;
 * showFilteredVideos then builds the video list for it and closes the dialog, and openCategory
 * repeats that filtering for a new category. The openSwipeOnAd flag is shared by every ad close
 * callback and decides whether closing an ad opens SwipeVideoActivity.
 */
package com.lanmefen.lyricsvideostatusmaker.lyui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanmefen.lyricsvideostatusmaker.ui.MainActivity;
import com.lanmefen.lyricsvideostatusmaker.videostatus.SwipeVideoActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mbit.particle.lyrics.videostatusmaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyMainActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {


    @BindView(R.id.categoryRecyclerView)
    RecyclerView categoryRecyclerView;
    @BindView(R.id.categoryVideoRecyclerview)
    RecyclerView categoryVideoRecyclerview;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    @BindView(R.id.iv_rate)
    ImageView iv_rate;
    CategoryAdapter categoryAdapter;
    /**
     * Rebuilt from the CATEGORY array on each successful response and handed to CategoryAdapter.
     */
    List<CategoryItem> categories;
    /**
     * Every video from the VIDEO array, unfiltered; showFilteredVideos copies the matching ones
     * into filteredVideos.
     */
    List<VideoItem> videos;
    Dialog loadingDialog;
    VideoListAdapter videoAdapter;
    @BindView(R.id.iv_videostatus)
    ImageView iv_videostatus;
    /**
     * Set to the first category's id when the response is parsed, and replaced by openCategory;
     * showFilteredVideos compares it as an exact string.
     */
    String selectedCategoryId;
    ArrayList<Object> filteredVideos;
    private RewardedVideoAd rewardedAd;
    private com.google.android.gms.ads.InterstitialAd firstInterstitial;
    private com.google.android.gms.ads.InterstitialAd secondInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * 1 after the video-status button is tapped, 0 after openCategory. As an int field it starts
     * at 0, so the loadRewardAd call made during initAds opens nothing.
     */
    private int openSwipeOnAd;

    /**
     * The lyrics.category_url system property overrides this value; otherwise the default string
     * is requested as it stands.
     */
    private String categoryUrl = System.getProperty("lyrics.category_url", "https://api.example/AppAPI/App/get_catnvid.php?apikey=YOUR_API_KEY");
    private final String logTag = "Facebook logggg";
    private RequestQueue rQueue;

    @SuppressLint("ResourceType")
    private void initScreen() {
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_loading);
        // Back cannot close the dialog. showFilteredVideos dismisses it, and so does a failed
        // request or parse.
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Shown before initAds and the request, so it covers the whole load.
        loadingDialog.show();

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoominout);
        iv_videostatus.setAnimation(anim);
        iv_more.setOnClickListener(this);
        iv_rate.setOnClickListener(this);
        iv_videostatus.setOnClickListener(this);


        // initAds runs before loadCategories, so every ad field is set before any response or
        // click reaches code that reads it.
        initAds();
        loadCategories();
    }

    private void loadCategories() {
        // A new queue is made on each call; onDestroy stops it.
        rQueue = Volley.newRequestQueue(this);
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, categoryUrl,
                null, new Response.Listener<JSONObject>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onResponse(JSONObject response) {
                // One missing key in any entry throws and skips everything after it, including
                // showFilteredVideos, so the catch dismisses the dialog.
                try {
                    LyMainActivity.this.categories = new ArrayList<CategoryItem>();
                    // getJSONArray throws JSONException if the key is absent, which sends control
                    // to the catch below.
                    JSONArray cateArray = response.getJSONArray("CATEGORY");
                    for (int i = 0; i < cateArray.length(); i++) {
                        JSONObject obj = cateArray.getJSONObject(i);
                        String cate_id, cat_name, cat_image;
                        cate_id = obj.getString("app_category_id");
                        cat_name = obj.getString("category_name");
                        cat_image = obj.getString("category_image");

                        // The first category becomes the default selection, so the first list
                        // shown holds its videos.
                        if (i == 0) {
                            selectedCategoryId = cate_id;
                        }
                        CategoryItem item = new CategoryItem();
                        item.setKey(cate_id);
                        item.setTitle(cat_name);
                        item.setIconUrl(cat_image);
                        categories.add(item);
                    }
                    categoryRecyclerView.setLayoutManager(new LinearLayoutManager(LyMainActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    categoryAdapter = new CategoryAdapter(LyMainActivity.this, categories);
                    categoryRecyclerView.setAdapter(categoryAdapter);
                    Log.e("category_size", categories.size() + "");

                    // The category list is already on screen here, so if the VIDEO array fails to
                    // parse, the categories stay visible while the dialog closes.
                    videos = new ArrayList<VideoItem>();
                    JSONArray videoArray = response.getJSONArray("VIDEO");
                    for (int i = 0; i < videoArray.length(); i++) {
                        JSONObject obj = videoArray.getJSONObject(i);
                        String root_path;
                        // root_path is put in front of both demo_url and video_url; for example
                        // root_path "r/" and demo_url "a/sample.mp4" give a demo URL of
                        // "r/a/sample.mp4".
                        root_path = obj.getString("root_path");
                        String video_id, video_category_id, vid_name, demo_url, video_url, created_date, view_cnt, video_like, share_cnt;
                        video_id = obj.getString("video_id");
                        video_category_id = obj.getString("app_video_category_id");
                        vid_name = obj.getString("video_name");
                        demo_url = root_path + obj.getString("demo_url");

                        // Replaces every "sample.mp4" in demo_url with "banner.jpg", so the
                        // example above gives "r/a/banner.jpg"; a demo_url without that text
                        // yields the demo URL itself.
                        String thumbnail = root_path + obj.getString("demo_url").replace("sample.mp4", "banner.jpg");
                        Log.e("thumbnail", thumbnail);
                        video_url = root_path + obj.getString("video_url");
                        created_date = obj.getString("created_date");
                        view_cnt = obj.getString("view_cnt");
                        video_like = obj.getString("video_like");
                        share_cnt = obj.getString("share_cnt");

                        // Values go into fields whose names differ from the JSON keys: the video
                        // id into path, the demo URL into videoId, the full video URL into
                        // description, likes into size, shares into url, and the comma-separated
                        // category ids into duration, which showFilteredVideos reads back.
                        VideoItem item = new VideoItem();
                        item.setPath(video_id);
                        item.setName(vid_name);
                        item.setThumbnail(thumbnail);
                        item.setVideoId(demo_url);
                        item.setDescription(video_url);
                        item.setDate(created_date);
                        item.setViews(view_cnt);
                        item.setSize(video_like);
                        item.setUrl(share_cnt);
                        item.setDuration(video_category_id);
                        videos.add(item);
                    }
                    showFilteredVideos();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("cate_fetchfail", e.getMessage());
                    loadingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Both network failures and the ParseError built in parseNetworkResponse arrive
                // here; the dialog closes and no list is built.
                Log.e("Volley_Fail : ", error.getMessage() + "");
                loadingDialog.dismiss();
            }
        }) {
            // cache the response: refresh after 3 minutes, expire after 24 hours
            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                ParseError parseError;
                try {
                    // parseCacheHeaders returns null when the headers forbid caching, so a fresh
                    // entry is created and the body is still cached.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    long now = System.currentTimeMillis();
                    cacheEntry.data = response.data;
                    // These fixed lifetimes replace whatever the server sent. Until softTtl,
                    // Volley answers from the cache alone; between softTtl and ttl it delivers the
                    // cached copy and then refreshes, so onResponse can run twice and rebuild both
                    // lists.
                    cacheEntry.softTtl = 180000L + now;
                    cacheEntry.ttl = now + 86400000L;
                    String serverDate = response.headers.get("Date");
                    if (serverDate != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(serverDate);
                    }
                    String lastModified = response.headers.get("Last-Modified");
                    if (lastModified != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // The body is decoded with the charset named in the headers; an unsupported
                    // charset or invalid JSON becomes a ParseError.
                    return Response.success(new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers))), cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    parseError = new ParseError(e);
                } catch (JSONException e) {
                    parseError = new ParseError(e);
                }
                return Response.error(parseError);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        rQueue.add(jsObjRequest);


    }

    /**
     * Rebuilds the list and adapter on every call and dismisses loadingDialog.
     */
    private void showFilteredVideos() {
        // filter videos criteria selected category

        filteredVideos = new ArrayList<>();
        // Keeps a video when any of its comma-separated category ids equals the selection exactly:
        // "3,7,12" matches "7" but not "1", and "3, 7" gives " 7", which does not match "7".
        for (int i = 0; i < videos.size(); i++) {
            String ids = videos.get(i).duration;
            String allids[] = ids.split(",");
            boolean videoptFound = false;
            for (int j = 0; j < allids.length; j++) {
                if (selectedCategoryId.equals(allids[j])) {
                    videoptFound = true;
                }
            }
            if (videoptFound) {
                filteredVideos.add(videos.get(i));
            }
        }

        videoAdapter = new VideoListAdapter(this, filteredVideos);
        categoryVideoRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        categoryVideoRecyclerview.setAdapter(videoAdapter);
        videoAdapter.init();
        videoAdapter.loadNativeAds();
        loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly_main);
        // Binding must come before initScreen, which sets listeners and an animation on the bound
        // ImageViews.
        ButterKnife.bind(this);
        initScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rQueue is always set, because initScreen queues the request during onCreate; stop halts
        // the queue's dispatchers.
        rQueue.stop();
    }

    private void initAds() {
        MobileAds.initialize(this, MainActivity.googleAppId);
        AudienceNetworkAds.initialize(this);

        // init admob and facebook ads
        firstInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        firstInterstitial.setAdUnitId(MainActivity.googleInterstitialId);
        firstInterstitial.loadAd(new AdRequest.Builder().build());
        // On close the interstitial is reloaded so it can be shown again, and it opens
        // SwipeVideoActivity only when openSwipeOnAd is 1.
        firstInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                firstInterstitial.loadAd(new AdRequest.Builder().build());
                if (openSwipeOnAd == 1) {
                    startActivity(new Intent(LyMainActivity.this,SwipeVideoActivity.class));
                }

            }
        });

        // Shown only when the rewarded ad, firstInterstitial and facebookInterstitial are all
        // unavailable.
        secondInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        secondInterstitial.setAdUnitId(MainActivity.googleInterstitialLowId);
        secondInterstitial.loadAd(new AdRequest.Builder().build());
        secondInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                secondInterstitial.loadAd(new AdRequest.Builder().build());
                if (openSwipeOnAd == 1) {
                    startActivity(new Intent(LyMainActivity.this,SwipeVideoActivity.class));
                }

            }
        });

        // Audience Network interstitial; only its dismiss callback does anything, with the same
        // reload-then-navigate steps as the AdMob ones.
        facebookInterstitial = new InterstitialAd(this, MainActivity.facebookInterstitialId);
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                facebookInterstitial.loadAd();
                if (openSwipeOnAd == 1) {
                    startActivity(new Intent(LyMainActivity.this,SwipeVideoActivity.class));
                }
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

        // load reward ad
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // This activity receives the rewarded callbacks, and only onRewardedVideoAdClosed acts on
        // them.
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardAd();
    }

    private void loadRewardAd() {
        // Requests a new ad on every call, both at startup and after the previous ad closes.
        rewardedAd.loadAd(MainActivity.googleVideoId, new AdRequest.Builder().build());
        // loadRewardAd is also called when the ad closes. Whenever the flag is 1, every call opens
        // SwipeVideoActivity.
        if (openSwipeOnAd == 1) {
            startActivity(new Intent(LyMainActivity.this,SwipeVideoActivity.class));
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing reloads the ad and, through the flag check in loadRewardAd, may open
        // SwipeVideoActivity whether or not a reward was earned, since onRewarded is empty.
        loadRewardAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_videostatus:
                // The flag is set before an ad is shown so its close callback navigates. Ads are
                // tried in order: rewarded, first AdMob interstitial, Audience Network, second
                // AdMob; only when none is loaded does the screen open at once.
                openSwipeOnAd = 1;
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                } else if (firstInterstitial.isLoaded()) {
                    firstInterstitial.show();
                } else if (facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                } else if (secondInterstitial.isLoaded()) {
                    secondInterstitial.show();
                } else {
                    startActivity(new Intent(LyMainActivity.this,SwipeVideoActivity.class));
                }

                break;
            case R.id.iv_rate:
                Intent i = new Intent(Intent.ACTION_VIEW);
                try {
                    // A market URI for this app's own package; with no app to handle it,
                    // startActivity throws ActivityNotFoundException and a toast is shown instead.
                    i.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_more:
                try {
                    // The target comes from the account_link string resource; a missing handler
                    // shows the same toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.account_link)));

                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Switches the list to catId's videos, then shows the first loaded ad in the same order as
     * onClick; if none is loaded, nothing more happens.
     */
    public void openCategory(String catId) {
        selectedCategoryId = catId;
        // showFilteredVideos dismisses the dialog before this method returns, so it is shown and
        // closed within the same call.
        loadingDialog.show();
        // With flag 0, closing the ad shown below only reloads it and stays on this screen.
        openSwipeOnAd = 0;
        showFilteredVideos();
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else if (firstInterstitial.isLoaded()) {
            firstInterstitial.show();
        } else if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else if (secondInterstitial.isLoaded()) {
            secondInterstitial.show();
        }
    }
}
