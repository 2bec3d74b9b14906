package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: d is the shrunk name of AdRequest. */
public class d extends AdRequest {
    d() {
    }

    /** The shrunk AdRequest.Builder. */
    public static class a_2 extends AdRequest.Builder {
        /** build. */
        @Override
        public d a() {
            return new d();
        }
    }
}
