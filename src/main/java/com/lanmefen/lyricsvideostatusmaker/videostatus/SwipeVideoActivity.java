/*
 * Plays a remote list of status videos, one per full-screen page, in a vertical RecyclerView that
 * snaps page by page. loadVideos fetches the JSON with Volley, fills videos and only then sets the
 * adapter, which binds just each page's name. Playback is started from two places, after every
 * layout pass and whenever a scroll comes to rest, and both go through playShownPage. That method
 * compares the snapped page with playingPosition, so repeated calls for the same page leave its
 * video running instead of restarting it.
 */
package com.lanmefen.lyricsvideostatusmaker.videostatus;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanmefen.lyricsvideostatusmaker.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import mbit.particle.lyrics.videostatusmaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the status videos from MainActivity.statusVideoUrl one per page, swiped vertically. Only
 * the page on screen plays.
 */
public class SwipeVideoActivity extends AppCompatActivity {
    private RecyclerView videoPager;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    /**
     * Filled only by the response handler; the adapter reads its size and entries directly.
     */
    private List<StatusVideo> videos = new ArrayList<>();
    /**
     * Adapter position of the page now playing, or -1 before the first one starts.
     */
    private int playingPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_video);
        videoPager = findViewById(R.id.rv_swipe_video);
        // An anonymous subclass is used only to hook onLayoutCompleted, which runs after each
        // layout, including the first one once the adapter is set.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // The first page exists only after a layout; start it once the layout is done.
                videoPager.post(new Runnable() {
                    @Override
                    public void run() {
                        playShownPage();
                    }
                });
            }
        };
        videoPager.setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(videoPager);
        videoPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only IDLE starts playback, which is when the snap helper has finished settling
                // on a page; dragging and settling states do nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playShownPage();
                }
            }
        });
        loadVideos();
    }

    private void loadVideos() {
        // A null body makes this a plain GET; the URL is read from MainActivity's static field at
        // the moment the request is built.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, MainActivity.statusVideoUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response must hold a "VIDEO" array whose objects carry
                            // video_name and video_url. A missing key throws and ends the loop,
                            // but the entries added before it stay in the list.
                            JSONArray videoArray = response.getJSONArray("VIDEO");
                            for (int i = 0; i < videoArray.length(); i++) {
                                JSONObject videoJson = videoArray.getJSONObject(i);
                                videos.add(new StatusVideo(videoJson.getString("video_name"), videoJson.getString("video_url")));
                            }
                        } catch (JSONException e) {
                            Log.e("status_fetchfail", "" + e.getMessage());
                        }
                        // The adapter is set even after a parse error, so the pager shows whatever
                        // entries were read, possibly none.
                        videoPager.setAdapter(new VideoPageAdapter());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error nothing else happens: no adapter is set and the
                // pager stays empty.
                Log.e("status_fetchfail", "" + error.getMessage());
            }
        });
        // A new request queue is created for this one request.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Starts the page the snap helper shows and stops every other page on screen.
     */
    private void playShownPage() {
        // findSnapView picks the child closest to the snap position; it is null while the pager
        // has no children, before the adapter is set or when the list is empty.
        View shownPage = snapHelper.findSnapView(layoutManager);
        if (shownPage == null) {
            return;
        }
        int shownPosition = videoPager.getChildAdapterPosition(shownPage);
        // Skipping the page already playing matters because onLayoutCompleted calls this after
        // every layout. Without the check, each relayout would reopen and restart the current
        // video.
        if (shownPosition == RecyclerView.NO_POSITION || shownPosition == playingPosition) {
            return;
        }
        // Only attached children are visited, so at most one attached page keeps playing; pages
        // already recycled off screen are not touched here.
        for (int i = 0; i < videoPager.getChildCount(); i++) {
            View page = videoPager.getChildAt(i);
            VideoView videoView = page.findViewById(R.id.vv_status_video);
            if (page == shownPage) {
                // The path is set anew whenever a page becomes the shown one, so swiping 0 to 1
                // and back to 0 starts page 0 again from its beginning.
                videoView.setVideoPath(videos.get(shownPosition).url);
                videoView.start();
            } else {
                videoView.stopPlayback();
            }
        }
        // Updated only after the loop, so the check above still compares against the previous page
        // while the pages are being switched.
        playingPosition = shownPosition;
    }

    private static class StatusVideo {
        String name;
        String url;

        StatusVideo(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    private class VideoPageAdapter extends RecyclerView.Adapter<VideoPageAdapter.PageViewHolder> {
        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PageViewHolder(LayoutInflater.from(SwipeVideoActivity.this).inflate(R.layout.item_swipe_video, parent, false));
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {
            // The video is opened by playShownPage when this page is the one on screen.
            holder.nameText.setText(videos.get(position).name);
        }

        class PageViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;

            PageViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_video_name);
            }
        }
    }
}
