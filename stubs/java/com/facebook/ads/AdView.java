package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Audience Network SDK (AdView): a plain, empty banner view. No ad ever fills.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Nothing fills, and the app sets no listener on a banner, so there is no one to tell. */
    public void loadAd() {
    }

    /** Nothing is held. */
    public void destroy() {
    }
}
