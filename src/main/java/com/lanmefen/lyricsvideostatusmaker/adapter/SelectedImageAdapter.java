/*
 * Shows the images in MyApplication's selected list as a reorderable grid in which each tile can
 * be removed or opened in the image editor. The item count is read from the application on every
 * call, and swapItems reorders the selection in place for drag moves. Opening the editor through
 * the edit button goes via MyApplication.editPosition: the button stores the position and shows
 * the first interstitial that has loaded, and that ad's close callback starts the editor for the
 * stored position. If no ad has loaded, the editor starts at once. Tapping the tile itself opens
 * the editor with no ad.
 */
package com.lanmefen.lyricsvideostatusmaker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.lanmefen.lyricsvideostatusmaker.MyApplication;
import com.lanmefen.lyricsvideostatusmaker.model.ImageItem;
import com.lanmefen.lyricsvideostatusmaker.ui.ImageEditActivity;
import com.lanmefen.lyricsvideostatusmaker.ui.ImageEditLauncher;
import com.lanmefen.lyricsvideostatusmaker.ui.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

import mbit.particle.lyrics.videostatusmaker.R;

public class SelectedImageAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private RequestManager glide;

    private ItemClickListener<Object> clickListener;
    Context context;
    /**
     * Static, so every new adapter sets it again, and all adapters and the ad callbacks share it.
     */
    public static MyApplication app;
    final int placeholderViewType = 1;
    final int itemViewType = 0;

    /**
     * Interstitials tried in order by the edit button; each close callback reloads its ad and then
     * opens the editor for MyApplication.editPosition.
     */
    private com.google.android.gms.ads.InterstitialAd admobAdFirst;
    private com.google.android.gms.ads.InterstitialAd admobAdSecond;
    private InterstitialAd interstitialAd;

    public SelectedImageAdapter(Context context) {
        this.context = context;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);

        // getImageItem reads from this reference, while getItemCount asks the application each
        // time.
        images = app.getSelectedImages();
        initAds();
    }

    /**
     * Ads start loading at construction so that one may be ready by the first edit tap. An ad that
     * fails to load stays unloaded, and the edit button then falls through to the next one.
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
                // The editor opens only after the ad is closed and reads editPosition at that
                // moment, so the value set by the latest edit tap decides which image is edited.
                ImageEditLauncher.forImage(app.getSelectedImages().get(MyApplication.editPosition).imagePath).start((Activity) context);
            }
        });

        admobAdSecond = new com.google.android.gms.ads.InterstitialAd(context);
        admobAdSecond.setAdUnitId(MainActivity.googleInterstitialLowId);
        admobAdSecond.loadAd(new AdRequest.Builder().build());
        admobAdSecond.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                admobAdSecond.loadAd(new AdRequest.Builder().build());
                ImageEditLauncher.forImage(app.getSelectedImages().get(MyApplication.editPosition).imagePath).start((Activity) context);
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
                ImageEditLauncher.forImage(app.getSelectedImages().get(MyApplication.editPosition).imagePath).start((Activity) context);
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
        return app.getSelectedImages().size();
    }

    @SuppressLint("WrongConstant")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectedViewHolder(parent, viewType);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelectedViewHolder((SelectedViewHolder) holder, position);
    }

    @SuppressLint("WrongConstant")
    public void bindSelectedViewHolder(final SelectedViewHolder holder, final int position) {
        // Visibility is reset because a holder may have been hidden when it was created.
        holder.root.setVisibility(View.VISIBLE);
        final ImageItem item = getImageItem(position);

        // Glide is asked to keep the source data in its disk cache rather than only the resized
        // result.
        glide.load(item.imagePath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.thumbnail);

        // Hide the remove button where the image has to stay
        boolean showRemove;
        // With keepFirstAndLast, the first and last tiles never get a remove button, and the
        // middle ones get it only while more than 4 images remain: 5 images show it on positions 1
        // to 3, and 4 images show it nowhere. Otherwise every tile gets one while more than 2
        // images remain.
        if (MyApplication.keepFirstAndLast) {
            showRemove = (position != 0 && position != getItemCount() - 1 && getItemCount() > 4);
        } else {
            showRemove = getItemCount() > 2;
        }
        holder.removeButton.setVisibility(showRemove ? View.VISIBLE : View.GONE);

        // The edit button is shown only while ImageEditActivity.isArrangeActive is set.
        if (ImageEditActivity.isArrangeActive) {
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.editButton.setVisibility(View.GONE);
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // app.minPosition drops to the slot before the removed image, clamped at 0. For
                // example, removing position 3 with minPosition 7 gives 2, and removing position 0
                // gives 0.
                app.minPosition = Math.min(app.minPosition, Math.max(0, position - 1));
                MyApplication.isImageRemoved = true;
                app.removeSelectedImage(position);
                // The clicked view is tagged with the removed position as a string, e.g. "3",
                // before the listener receives it.
                v.setTag("" + position);
                if (clickListener != null)
                    clickListener.onItemClick(v, item);
                // Every row is rebound, because later positions shift down and the remove-button
                // rule depends on the count and on which tiles are first and last.
                notifyDataSetChanged();
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While processing is true, edit taps only show a wait message.
                if (processing) {
                    Toast.makeText(context, R.string.please_wait_untill_this_process_compelete, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Kept in shared static state because the editor is started later, from an ad's
                // close callback.
                MyApplication.editPosition = position;

                // Fallback order: the first Google unit, then the second, then the Audience
                // Network ad; with none loaded, the editor opens directly.
                if(admobAdFirst.isLoaded()){
                    admobAdFirst.show();
                }else if(admobAdSecond.isLoaded()){
                    admobAdSecond.show();
                }else{
                    if(interstitialAd.isAdLoaded()){
                        interstitialAd.show();
                    }else{
                        ImageEditLauncher.forImage(app.getSelectedImages().get(MyApplication.editPosition).imagePath).start((Activity) context);
                    }
                }
            }
        });

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processing) {
                    Toast.makeText(context, R.string.please_wait_untill_this_process_compelete, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Tile taps skip the ad and open the editor at once, but still record
                // editPosition.
                MyApplication.editPosition = position;
                ImageEditLauncher.forImage(app.getSelectedImages().get(position).imagePath).start((Activity) context);
            }
        });
    }


    /**
     * Gate checked by both ways of opening the editor.
     */
    private boolean processing = false;

    public void setClickListener(ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressLint("WrongConstant")
    public SelectedViewHolder createSelectedViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_selected_item, parent, false);

        SelectedViewHolder holder = new SelectedViewHolder(view);
        View root = holder.root;
        if (getItemViewType(viewType) == placeholderViewType) {
            root.setVisibility(View.INVISIBLE);
        } else {
            root.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    /**
     * Out-of-range positions return a new empty ImageItem instead of throwing.
     */
    public ImageItem getImageItem(int position) {
        if (images.size() <= position) {
            return new ImageItem();
        }
        return images.get(position);
    }

    ArrayList<ImageItem> images;

    /**
     * Swaps two entries of the selection and announces the move, synchronized on the adapter so
     * two swaps cannot interleave. notifyItemMoved describes the same result as a swap only for
     * adjacent positions, e.g. 2 and 3.
     */
    public void swapItems(int fromPosition, int toPosition) {
        synchronized (this) {
            Collections.swap(app.getSelectedImages(), fromPosition, toPosition);
            super.notifyItemMoved(fromPosition, toPosition);
        }
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        View root;

        private ImageView thumbnail;

        private ImageView removeButton;
        private ImageView editButton;

        private View clickArea;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            thumbnail = itemView.findViewById(R.id.ivThumb);
            removeButton = itemView.findViewById(R.id.ivRemove);
            editButton = itemView.findViewById(R.id.ivEdit);
            clickArea = itemView.findViewById(R.id.clickableView);
        }
    }
}
