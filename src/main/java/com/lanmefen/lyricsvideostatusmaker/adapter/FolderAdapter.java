/*
 * Lists each image folder known to MyApplication as one row, using the folder's first image as its
 * thumbnail and showing a check mark on the folder that is currently selected. Folder names are
 * copied from the keys of MyApplication.getAllFolders() and sorted ignoring case, and the first
 * one becomes the selected folder when the adapter is built. Tapping a row writes that folder into
 * the shared MyApplication selection, tells the registered listener and redraws every row. It then
 * shows one interstitial ad, trying two Google Mobile Ads units before an Audience Network one.
 */
package com.lanmefen.lyricsvideostatusmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.model.ImageItem;
import com.lanmefen.lyricsvideostatusmaker.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import mbit.particle.lyrics.videostatusmaker.R;

public class FolderAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    Context context;
    private ItemClickListener<Object> clickListener;
    private ArrayList<String> folderNames;
    /**
     * Shared MyApplication instance, read when the class loads; it holds the selected folder that
     * every row's check box is compared with.
     */
    public static MyApplication app = MyApplication.getInstance();
    /**
     * Three interstitials, tried in this order on each folder tap; each one reloads itself after
     * it is closed, so a later tap can show it again.
     */
    private com.google.android.gms.ads.InterstitialAd admobAdFirst;
    private com.google.android.gms.ads.InterstitialAd admobAdSecond;
    private InterstitialAd interstitialAd;
    RequestManager glide;

    public FolderAdapter(Context context) {
        // The names are copied out of the key set so they can be sorted and indexed by adapter
        // position without touching the map.
        Set<String> keys = MyApplication.getAllFolders().keySet();
        folderNames = new ArrayList<String>(keys);

        this.context = context;
        glide = Glide.with(context);
        Collections.sort(folderNames, new NameComparator());
        // Sorting has to happen before index 0 is taken, so the first selection is the
        // alphabetically first name regardless of case, e.g. "camera" before "Downloads". With no
        // folders at all, get(0) throws IndexOutOfBoundsException.
        app.setSelectedFolder(folderNames.get(0));

        inflater = LayoutInflater.from(context);

        initAds();
    }

    /**
     * Initializes both ad SDKs and starts loading all three interstitials at once, so they may be
     * ready by the first tap. The listeners reload an ad only after it is dismissed, so an ad that
     * fails to load stays unloaded.
     */
    private void initAds(){
        MobileAds.initialize(context, MainActivity.googleAppId);
        AudienceNetworkAds.initialize(context);

        admobAdFirst = new com.google.android.gms.ads.InterstitialAd(context);
        admobAdFirst.setAdUnitId(MainActivity.googleInterstitialId);
        admobAdFirst.loadAd(new AdRequest.Builder().build());
        admobAdFirst.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                admobAdFirst.loadAd(new AdRequest.Builder().build());
            }
        });
        admobAdSecond = new com.google.android.gms.ads.InterstitialAd(context);
        admobAdSecond.setAdUnitId(MainActivity.googleInterstitialLowId);
        admobAdSecond.loadAd(new AdRequest.Builder().build());
        admobAdSecond.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                admobAdSecond.loadAd(new AdRequest.Builder().build());
            }
        });

        interstitialAd = new InterstitialAd(context, MainActivity.facebookInterstitialId);
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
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
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolderViewHolder((FolderViewHolder) holder, position);
    }

    public void bindFolderViewHolder(final FolderViewHolder holder, final int position) {
        final String folderName = getFolderName(position);
        // Only the folder's first image is used: its folderName gives the title and its path gives
        // the thumbnail. Every listed folder therefore needs at least one image, or get(0) throws.
        final ImageItem item = (ImageItem) MyApplication.getImagesByFolder(folderName).get(0);

        holder.titleText.setSelected(true);
        holder.titleText.setText(item.folderName);

        glide.load(item.imagePath)
                .into(holder.thumbnail);
        // The check mark is derived from the shared selection rather than stored in the holder, so
        // a recycled row shows the state of the folder it is now bound to.
        holder.checkBox.setChecked(folderName.equals(app.getSelectedFolder()));

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is written before the listener is called and before the rebind, so
                // both of them see the new folder.
                app.setSelectedFolder(folderName);
                if (clickListener != null)
                    clickListener.onItemClick(v, item);

                // A full refresh is needed because the row that was checked before, at a position
                // not known here, must lose its check mark too.
                notifyDataSetChanged();

                // Ad fallback: the first unit, then the second, then the Audience Network ad. If
                // none has loaded, the tap shows no ad.
                if(admobAdFirst.isLoaded()){
                    admobAdFirst.show();
                }else if(admobAdSecond.isLoaded()){
                    admobAdSecond.show();
                }else{
                    if(interstitialAd.isAdLoaded()){
                        interstitialAd.show();
                    }
                }
            }
        });
    }

    public void setClickListener(ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.items, parent, false);
        FolderViewHolder holder = new FolderViewHolder(view);
        return holder;
    }

    /**
     * Positions index the sorted name list, so they follow the order in which rows are shown.
     */
    public String getFolderName(int position) {
        return folderNames.get(position);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView thumbnail;
        CheckBox checkBox;
        TextView titleText;
        private View clickArea;

        public FolderViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            checkBox = itemView.findViewById(R.id.cbSelect);
            thumbnail = itemView.findViewById(R.id.imageView1);
            titleText = itemView.findViewById(R.id.textView1);
            clickArea = itemView.findViewById(R.id.clickableView);
        }
    }


    /**
     * Raw Comparator that casts both arguments to String and orders them ignoring case. Names such
     * as "alpha" and "Alpha" compare as equal and, because Collections.sort is stable, keep their
     * key-set order.
     */
    class NameComparator implements Comparator {
        public int compareNames(String str1, String str2) {
            return str1.compareToIgnoreCase(str2);
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareNames((String) obj1, (String) obj2);
        }
    }
}
