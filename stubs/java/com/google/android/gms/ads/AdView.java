package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK (AdView): a plain, empty banner view. Every load reports
 * failure to the listener.
 */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** The size is not used: no banner fills. */
    public void setAdSize(AdSize adSize) {
    }

    /** The unit is not asked for anything: no banner fills. */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Reports onAdFailedToLoad on the main thread, to the listener set when the post runs (the app
     * sets it after this call).
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Nothing is held. */
    public void destroy() {
    }
}
