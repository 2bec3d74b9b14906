/*
 * Shows the saved videos in a two-column grid and lets the user play, share or delete each one,
 * with ads placed around these actions. onCreate sets up the ads and the grid, then an AsyncTask
 * scans the video folder off the main thread, reverses the list and attaches the adapter. A
 * thumbnail tap stores the path in selectedVideoPath and shows the first loaded interstitial in a
 * fixed order. Each interstitial's close callback reads that field to open the player, and with no
 * ad loaded the player opens at once. videoItems is shared by the task, the adapter and the
 * per-row menu listener, which removes entries from it on delete.
 */
package com.lanmefen.lyricsvideostatusmaker.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanmefen.lyricsvideostatusmaker.util.FileUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lanmefen.lyricsvideostatusmaker.TextHolder;
import com.lanmefen.lyricsvideostatusmaker.util.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import mbit.particle.lyrics.videostatusmaker.R;

public class MyCreationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Width of the default display in pixels, written in each onCreate; being static, it holds the
     * value from the most recently created instance.
     */
    public static int screenWidth;
    public static boolean isAdShown = false;
    private ImageView backButton;
    private RecyclerView albumList;
    /**
     * Backing list of the grid: replaced as a whole by the background load, then shrunk by
     * deletes, and adapter positions index straight into it.
     */
    private ArrayList<TextHolder> videoItems;
    private VideoAdapter adapter;
    LinearLayout bannerContainer;
    LinearLayout secondBannerContainer;
    /**
     * Path of the last tapped video, null until the first tap; every interstitial close callback
     * reads it, so a close before any tap opens nothing.
     */
    String selectedVideoPath;

    private com.google.android.gms.ads.InterstitialAd interstitialAdFirst, interstitialAdSecond;
    private InterstitialAd facebookInterstitialAd;
    private AdView adView;
    private com.facebook.ads.AdView facebookBannerAdView;

    /**
     * Clears the menu before inflating, so a recycled row's toolbar does not collect a second copy
     * of the items; the listener is replaced as well, so menu actions act on the newly bound
     * video.
     */
    public static void setToolbarMenu(Toolbar toolbar, int menuResId, Toolbar.OnMenuItemClickListener listener) {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuResId);
        toolbar.setOnMenuItemClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        videoItems = new ArrayList<>();
        initAds();
        initViews();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Runs the file scan off the main thread; the adapter is attached only when the scan
        // finishes, so the grid stays empty until then.
        new LoadVideosTask().execute();
    }

    /**
     * Two columns, vertical scrolling, not reversed; no adapter is set here because the load task
     * sets it once the list is ready.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        albumList = findViewById(R.id.rv_my_album);
        albumList.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
    }

    /**
     * Creates two banners and three interstitials. The AdMob banner joins bannerContainer only
     * after it loads, while the Audience Network banner goes into the second container at once.
     * Each interstitial reloads itself when closed and then opens the player for
     * selectedVideoPath, which is how a tap continues after an ad.
     */
    private void initAds() {
        MobileAds.initialize(this, MainActivity.googleAppId);
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(MainActivity.googleBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerContainer = findViewById(R.id.banner_container);

        facebookBannerAdView = new com.facebook.ads.AdView(this, MainActivity.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.loadAd();
        secondBannerContainer = findViewById(R.id.banner_container1);
        secondBannerContainer.addView(facebookBannerAdView);

        // removeAllViews in the loaded callback matters because the banner can load again, and
        // adding a view that already has a parent throws.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }

            // On failure the container is left as it is and no fallback banner is tried here.
            @Override
            public void onAdFailedToLoad(int i) {
            }
        });

        interstitialAdFirst = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdFirst.setAdUnitId(MainActivity.googleInterstitialId);
        interstitialAdFirst.loadAd(new AdRequest.Builder().build());
        interstitialAdFirst.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next ad is requested before navigating, so a later tap can show this unit
                // again.
                interstitialAdFirst.loadAd(new AdRequest.Builder().build());
                if (selectedVideoPath != null) {
                    Intent intent = new Intent(MyCreationActivity.this, PlayVideoFromMyCreationActivity.class);
                    intent.putExtra("video_path", selectedVideoPath);
                    startActivity(intent);
                }
            }
        });

        // Second AdMob unit, tried only when the first has none loaded; its close path matches the
        // first.
        interstitialAdSecond = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAdSecond.setAdUnitId(MainActivity.googleInterstitialLowId);
        interstitialAdSecond.loadAd(new AdRequest.Builder().build());
        interstitialAdSecond.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAdSecond.loadAd(new AdRequest.Builder().build());
                if (selectedVideoPath != null) {
                    Intent intent = new Intent(MyCreationActivity.this, PlayVideoFromMyCreationActivity.class);
                    intent.putExtra("video_path", selectedVideoPath);
                    startActivity(intent);
                }
            }
        });

        // Audience Network interstitial, the last option before the player is opened directly.
        facebookInterstitialAd = new InterstitialAd(this, MainActivity.facebookInterstitialId);
        facebookInterstitialAd.loadAd();
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                facebookInterstitialAd.loadAd();
                if (selectedVideoPath != null) {
                    Intent intent = new Intent(MyCreationActivity.this, PlayVideoFromMyCreationActivity.class);
                    intent.putExtra("video_path", selectedVideoPath);
                    startActivity(intent);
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

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.destroy();
        facebookBannerAdView.destroy();
        facebookInterstitialAd.destroy();
    }

    /**
     * Back starts MainActivity as a new screen and finishes this one instead of popping the stack;
     * the toolbar back button routes here too.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    /**
     * The String params and the result carry nothing; the task's work is replacing videoItems and
     * then building the adapter on the main thread.
     */
    private class LoadVideosTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyCreationActivity.this);
            progressDialog.setMessage("Loading..."); // Setting Message
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
            // The list and the shared cachedVideos in AppConstants are cleared on the main thread
            // before the scan, so a rerun starts from empty.
            videoItems.clear();
            AppConstants.cachedVideos.clear();
            progressDialog.show(); // Display Progress Dialog
        }

        // Load videos
        @Override
        protected String doInBackground(String... params) {
            // Assigns the new list returned by loadFiles rather than filling the old one; the
            // adapter built afterwards reads it through the field.
            videoItems = AppConstants.loadFiles(FileUtils.videoFolder, "video", MyCreationActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Reverses the order from loadFiles, so files returned as A, B, C appear in the grid
            // as C, B, A.
            Collections.reverse(videoItems);
            // A new adapter is built each run; it reads videoItems through the field, so it always
            // sees the current list.
            adapter = new VideoAdapter();
            albumList.setAdapter(adapter);
        }
    }

    /**
     * Binds each entry of videoItems to a grid cell; the item count and positions come straight
     * from that list.
     */
    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        @Override
        public int getItemCount() {
            return videoItems.size();
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            VideoViewHolder videoViewHolder = createVideoViewHolder(parent, viewType);
            return videoViewHolder;
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            bindVideo(holder, position);
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;
            private TextView titleText;
            private Toolbar toolbar;

            public VideoViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.list_item_video_thumb);
                titleText = itemView.findViewById(R.id.list_item_video_title);
                toolbar = itemView.findViewById(R.id.list_item_video_toolbar);
            }
        }

        public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the RecyclerView gives the cell default layout
            // params instead of the root attributes of my_album_item.
            VideoViewHolder holder = new VideoViewHolder(LayoutInflater.from(MyCreationActivity.this).inflate(R.layout.my_album_item, null));
            return holder;
        }

        /**
         * Loads the thumbnail with Glide from the file path in text, sets the file name as the
         * title and installs a menu listener tied to this TextHolder.
         */
        public void bindVideo(VideoViewHolder holder, final int position) {
            final TextHolder video = videoItems.get(position);
            Glide.with(MyCreationActivity.this).load(videoItems.get(position).text).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The path is stored before any ad is shown, because the dismiss callbacks
                    // read it to open the player after the ad closes. It comes from the bound
                    // item, because a delete above this row shifts its position.
                    selectedVideoPath = video.text;
                    // Ads are tried in order: first AdMob unit, second AdMob unit, then Audience
                    // Network. Only one is shown per tap, and its close callback opens the player.
                    if (interstitialAdFirst.isLoaded()) {
                        interstitialAdFirst.show();
                    } else if (interstitialAdSecond.isLoaded()) {
                        interstitialAdSecond.show();
                    } else {
                        if (facebookInterstitialAd.isAdLoaded()) {
                            facebookInterstitialAd.show();
                        } else {
                            // No ad was ready, so the player opens straight away; a null path on
                            // the item opens nothing.
                            if (selectedVideoPath != null) {
                                Intent intent = new Intent(MyCreationActivity.this, PlayVideoFromMyCreationActivity.class);
                                intent.putExtra("video_path", selectedVideoPath);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            // The title is the last path segment, so /x/y/clip.mp4 shows as clip.mp4.
            holder.titleText.setText(new File(videoItems.get(position).text).getName());
            // The listener holds the TextHolder itself rather than the position, so it still finds
            // the right entry after rows above it are deleted.
            setToolbarMenu(holder.toolbar, R.menu.home_item_exported_video_local_menu, new VideoMenuListener(videoItems.get(position)));
        }
    }

    /**
     * Handles share and delete for one row, looking up the row's current index in videoItems each
     * time a menu item is clicked.
     */
    private class VideoMenuListener implements Toolbar.OnMenuItemClickListener {
        TextHolder video;

        public VideoMenuListener(TextHolder videoItem) {
            video = videoItem;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // Recomputed on every click because deletes shift indices: after row 0 is removed, the
            // item that was at 2 is found at 1.
            final int position = videoItems.indexOf(video);

            switch (item.getItemId()) {
                case R.id.action_share_native:

                    // FileProvider turns the path into a content URI under the given authority, so
                    // the receiving app can read the file without direct file-path access.
                    Uri uri = FileProvider.getUriForFile(MyCreationActivity.this, "mbit.particle.lyrics.videostatusmaker.provider", new File(videoItems.get(position).text));

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, new File(videoItems.get(position).text).getName());
                    shareIntent.putExtra(Intent.EXTRA_TITLE, new File(videoItems.get(position).text).getName());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The chooser lets the user pick the target app each time, and "Share Video"
                    // is its title.
                    startActivity(Intent.createChooser(shareIntent, "Share Video"));
                    break;
                case R.id.action_delete:

                    AlertDialog.Builder builder = new AlertDialog.Builder(MyCreationActivity.this, R.style.Theme_MovieMaker_AlertDialog);
                    builder.setTitle("Delete Video !");
                    builder.setMessage("Are you sure to delete " + new File(videoItems.get(position).text).getName() + " ?");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // position was fixed when the menu item was tapped; the entry is
                            // removed from the list, its file is deleted, and only that row is
                            // notified so the rows below shift up.
                            TextHolder videoRemove = videoItems.remove(position);
                            FileUtils.deleteFile(videoRemove.text);
                            adapter.notifyItemRemoved(position);
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                    break;
            }

            // Returning false reports the menu click as not consumed.
            return false;
        }
    }
}
