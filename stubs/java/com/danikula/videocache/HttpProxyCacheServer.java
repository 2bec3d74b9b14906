package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer: nothing is cached, the player opens the
 * remote URL itself.
 */
public class HttpProxyCacheServer {

    /** The URL the player should open for url (the same url). */
    public String getProxyUrl(String url) {
        return url;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /** Unused: nothing is cached. */
        public Builder maxCacheSize(long maxBytes) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
