package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (AdRequest): a request carries nothing here. */
public class AdRequest {
    /** The error code every load reports: no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    /** Builds an AdRequest. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
