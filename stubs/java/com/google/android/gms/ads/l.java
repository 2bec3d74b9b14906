package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: l is the shrunk name of VideoOptions. */
public class l extends VideoOptions {
    l() {
    }

    /** The shrunk VideoOptions.Builder. */
    public static class a_2 extends VideoOptions.Builder {
        /** setStartMuted. */
        @Override
        public a_2 a(boolean startMuted) {
            super.a(startMuted);
            return this;
        }

        /** build. */
        @Override
        public l a() {
            return new l();
        }
    }
}
