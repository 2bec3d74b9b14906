package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (MediaContent): a native ad's main image or video. */
public interface MediaContent {
}
