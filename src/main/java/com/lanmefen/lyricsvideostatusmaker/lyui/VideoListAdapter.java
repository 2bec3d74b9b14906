/*
 * Feeds a RecyclerView from one mixed list, where Facebook NativeAd entries become rendered ad
 * rows and every other entry is bound as a VideoItem row, the row type chosen per position by an
 * instanceof test. loadNativeAds asks a NativeAdsManager for ads and, when they arrive, passes
 * each to insertNativeAd, which splices it into the shared items list every third slot and records
 * it in nativeAds so a later ad with the same number replaces it. Tapping a video stores it in
 * MyApplication.selectedVideo and shows the first loaded of three interstitials before
 * DemoPlayActivity opens. The click handler dereferences the interstitials that init() creates, so
 * init() has to run before any row is tapped.
 */
package com.lanmefen.lyricsvideostatusmaker.lyui;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.ui.MainActivity;

import java.util.ArrayList;

import mbit.particle.lyrics.videostatusmaker.R;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_VIDEO = 0;
    /**
     * Ad rows are typed 1; onCreateViewHolder compares against VIEW_TYPE_NATIVE_AD, which holds
     * the same value.
     */
    private final int VIEW_TYPE_AD = 1;

    /**
     * The constructor stores the caller's list itself, not a copy, so the ads inserted here also
     * appear in the caller's list.
     */
    private ArrayList<Object> items;
    private LyMainActivity activity;
    private NativeAdsManager adsManager;
    /**
     * Indexed by ad number, which lets insertNativeAd find and unregister the ad already occupying
     * a slot.
     */
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();

    private final int VIEW_TYPE_NATIVE_AD  = 1;
    /**
     * Spacing between ad slots. Indices are counted in the final list, so ads 0, 1 and 2 land at
     * 1, 4 and 7, leaving two videos between ads.
     */
    private final int AD_INTERVAL = 3;
    private com.google.android.gms.ads.InterstitialAd admobAdFirst, admobAdSecond;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    public VideoListAdapter(LyMainActivity context, ArrayList<Object> items) {
        this.activity = context;
        this.items = items;

        String placementId = "YOUR_PLACEMENT_ID";
        int adsToLoad = 15;
        // The manager asks for up to 15 ads, but nothing is requested until loadNativeAds calls
        // loadAds().
        adsManager = new NativeAdsManager(activity, placementId, adsToLoad);
    }

    /**
     * Interstitials are created and set up by init(), called right after the adapter is made, so
     * one can be ready by the first tap. Every dismissal path ends by starting DemoPlayActivity.
     */
    public void init() {
        // Both ad SDKs are initialized before any interstitial is built from them.
        MobileAds.initialize(activity, MainActivity.googleAppId);
        AudienceNetworkAds.initialize(activity);
        admobAdFirst = new com.google.android.gms.ads.InterstitialAd(activity);
        admobAdFirst.setAdUnitId(MainActivity.googleInterstitialId);
        admobAdFirst.loadAd(new AdRequest.Builder().build());
        // onAdClosed() repeats the loadAd(...) call made right after construction, then navigates,
        // so the next tap can use this interstitial again.
        admobAdFirst.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override public void onAdClosed() {
                admobAdFirst.loadAd(new AdRequest.Builder().build());
                activity.startActivity(new Intent(activity, DemoPlayActivity.class));
            }
        });

        // The second AdMob unit is tried only when the first is not loaded at tap time. On close
        // it reloads and navigates the same way as the first.
        admobAdSecond = new com.google.android.gms.ads.InterstitialAd(activity);
        admobAdSecond.setAdUnitId(MainActivity.googleInterstitialLowId);
        admobAdSecond.loadAd(new AdRequest.Builder().build());
        admobAdSecond.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override public void onAdClosed() {
                admobAdSecond.loadAd(new AdRequest.Builder().build());
                activity.startActivity(new Intent(activity, DemoPlayActivity.class));
            }
        });

        // The Facebook interstitial is the last fallback. Load errors are ignored, so after a
        // failure the tap handler falls through to opening DemoPlayActivity directly.
        facebookInterstitial = new InterstitialAd(activity, MainActivity.facebookInterstitialId);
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

                facebookInterstitial.loadAd();
                activity.startActivity(new Intent(activity, DemoPlayActivity.class));
            }
            @Override public void onInterstitialDisplayed(Ad ad){}
            @Override public void onLoggingImpression(Ad ad){}
        }
        );
    }
    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a NativeAd is later cast to VideoItem in onBindViewHolder, so an
        // entry of any other type would throw there.
        return items.get(position) instanceof NativeAd ? VIEW_TYPE_NATIVE_AD : VIEW_TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NATIVE_AD) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_row, parent, false);
            return new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_other, parent, false);
            return new VideoViewHolder(v);
        }
    }

    // Ad number "position" goes to list index position * AD_INTERVAL + 1.
    public void insertNativeAd(int position, NativeAd nativeAd) {
        // A null ad is ignored and leaves both lists unchanged.
        if (nativeAd == null) {
            return;
        }
        // If an ad is already recorded under this number, it is unregistered and removed from both
        // lists before the new one goes in. Reloading therefore replaces ads instead of stacking
        // them.
        if (nativeAds.size() > position && nativeAds.get(position) != null) {
            nativeAds.get(position).unregisterView();
            items.remove((position * AD_INTERVAL) + 1);
            nativeAds.remove(position);
            notifyDataSetChanged();
        }
        // add(position, …) throws unless position <= nativeAds.size(). loadNativeAds numbers ads
        // 0, 1, 2… in order, which keeps this true.
        nativeAds.add(position, nativeAd);
        // The ad reaches the visible list only if its target index already exists. With two
        // videos, ad 0 goes to index 1 (size 2 > 1), but ad 1 would need index 4 while the size is
        // 3, so it is only recorded in nativeAds.
        if (items.size() > (position * AD_INTERVAL) + 1) {
            items.add((position * AD_INTERVAL) + 1, nativeAd);
            // Only the one inserted row is reported, so RecyclerView animates that row instead of
            // rebinding everything.
            notifyItemInserted((position * AD_INTERVAL) + 1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder myHolder = (VideoViewHolder) holder;
            // This cast is valid because getItemViewType gives video holders only to entries that
            // are not NativeAd.
            final VideoItem item = (VideoItem) items.get(position);

            myHolder.nameView.setText(item.getName());
            // Glide loads the thumbnail off the main thread into the recycled ImageView;
            // dontAnimate skips the fade-in.
            Glide.with(activity).load(item.getThumbnail()).dontAnimate().into(myHolder.thumbnail);
            myHolder.viewsView.setText(item.getViews());

            myHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){

                    // The item is stored before any ad is shown, so it is the value still set when
                    // DemoPlayActivity opens, whether from here or from an ad's close callback.
                    MyApplication.selectedVideo = item;
                    // Preference order is first AdMob, second AdMob, Facebook, then direct
                    // navigation. When an ad is shown, DemoPlayActivity is opened later by that
                    // ad's close or dismiss callback in init().
                    if(admobAdFirst.isLoaded()) admobAdFirst.show();
                    else if(admobAdSecond.isLoaded()) admobAdSecond.show();
                    else if(facebookInterstitial.isAdLoaded()) facebookInterstitial.show();
                    else activity.startActivity(new Intent(activity, DemoPlayActivity.class));
                }
            });
        } else {
            AdViewHolder adHolder = (AdViewHolder) holder;
            NativeAd nativeAd = (NativeAd) items.get(position);
            // The ad view is rendered again on every bind. removeAllViews drops the view a
            // recycled holder still holds from its previous ad.
            View adView = NativeAdView.render(activity, nativeAd, NativeAdView.Type.HEIGHT_300);
            adHolder.adContainer.removeAllViews();
            adHolder.adContainer.addView(adView);
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView nameView;
        TextView viewsView;
        ImageView thumbnail;

        public VideoViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.video_name);
            // root is the row container that receives the tap listener in onBindViewHolder.
            root = (RelativeLayout) itemView.findViewById(R.id.suq);
            viewsView = (TextView) itemView.findViewById(R.id.video_view);
            thumbnail = (ImageView) itemView.findViewById(R.id.video_image);
        }
    }
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;
        AdViewHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout) itemView.findViewById(R.id.adContainer);
        }
    }
    public void loadNativeAds() {
        // The listener is set before loadAds() so the load result has somewhere to go.
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.i("Example", "onAdsLoaded!" + adsManager.getUniqueNativeAdCount());
                // Ads are pulled in order and numbered from 0, which is what insertNativeAd's
                // index arithmetic expects.
                int count = adsManager.getUniqueNativeAdCount();
                for (int i = 0; i < count; i++) {
                    NativeAd ad = adsManager.nextNativeAd();
                    insertNativeAd(i, ad);
                }
            }

            @Override
            public void onAdError(AdError error) {
            }
        });

        adsManager.loadAds();
    }
}
