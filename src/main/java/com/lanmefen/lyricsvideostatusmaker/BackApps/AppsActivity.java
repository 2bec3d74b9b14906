/*
 * Shows a scrolling list of apps read from MainActivity.appList, one row each with its name and a
 * logo loaded by Glide, and a tap on a row sends that app's link to any activity that can view it.
 * The adapter reads the shared list on every count and bind, so the list must be filled before
 * this screen opens. Both the exit button and back call finishAffinity, which closes this screen
 * together with the ones below it in the task.
 */
package com.lanmefen.lyricsvideostatusmaker.BackApps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.lyricsvideostatusmaker.ui.MainActivity;

import mbit.particle.lyrics.videostatusmaker.R;

/**
 * Opened by back on MainActivity: lists MainActivity.appList, a tap opens that app's link, and
 * back (or the exit button) leaves the app.
 */
public class AppsActivity extends AppCompatActivity {
    private RecyclerView appsList;
    private Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        appsList = findViewById(R.id.rv_apps);
        appsList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps no copy of its own and reads MainActivity.appList each time, so a
        // change to that list shows only after the adapter is notified.
        appsList.setAdapter(new AppAdapter());

        exitButton = findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes MainActivity underneath as well, so the app is left.
        finishAffinity();
    }

    private void openApp(AppInfo app) {
        try {
            // The link is handed to the system as a view intent; when no installed activity can
            // open it, startActivity throws and a toast is shown instead of a crash.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppLink())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app found to open the link", Toast.LENGTH_SHORT).show();
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
        @Override
        public int getItemCount() {
            return MainActivity.appList.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for its layout params but not attached, since RecyclerView
            // attaches rows itself.
            return new AppViewHolder(LayoutInflater.from(AppsActivity.this).inflate(R.layout.item_app, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            final AppInfo app = MainActivity.appList.get(position);
            holder.nameText.setText(app.getAppName());
            Glide.with(AppsActivity.this).load(app.getLogoLink()).into(holder.logo);
            // The listener is set again on every bind, so a recycled row opens the app it now
            // shows, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openApp(app);
                }
            });
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            private ImageView logo;
            private TextView nameText;

            AppViewHolder(View itemView) {
                super(itemView);
                logo = itemView.findViewById(R.id.iv_app_logo);
                nameText = itemView.findViewById(R.id.tv_app_name);
            }
        }
    }
}
