package com.lanmefen.lyricsvideostatusmaker.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import mbit.particle.lyrics.videostatusmaker.R;

/**
 * Shows the privacy policy page in a WebView.
 */
public class WebPageActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        webView = findViewById(R.id.wv_page);
        // Without a client, links and redirects would leave for the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.privacy_policy_link));
    }
}
