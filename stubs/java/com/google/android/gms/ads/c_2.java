package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.g;

/** Stand-in for the Google Mobile Ads SDK: c_2 is the shrunk name of AdLoader. */
public class c_2 extends AdLoader {
    c_2(AdListener adListener) {
        super(adListener);
    }

    /** loadAd. */
    public void a(d request) {
        loadAd(request);
    }

    /** The shrunk AdLoader.Builder. */
    public static class a_2 extends AdLoader.Builder {
        public a_2(Context context, String adUnitId) {
            super(context, adUnitId);
        }

        /** forUnifiedNativeAd. */
        public a_2 a(g.b_2 listener) {
            forUnifiedNativeAd(listener);
            return this;
        }

        /** withNativeAdOptions. */
        public a_2 a(com.google.android.gms.ads.formats.b_2 options) {
            withNativeAdOptions(options);
            return this;
        }

        /** withAdListener. */
        public a_2 a(b_2 adListener) {
            withAdListener(adListener);
            return this;
        }

        /** build. */
        @Override
        public c_2 a() {
            return new c_2(adListener);
        }
    }
}
