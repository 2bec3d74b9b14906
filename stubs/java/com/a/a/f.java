package com.a.a;

import android.content.Context;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer: nothing is cached, the player opens the
 * remote URL itself.
 */
public class f {

    /** getProxyUrl: the URL the player should open for url (the same url). */
    public String a(String url) {
        return url;
    }

    /** HttpProxyCacheServer.Builder. */
    public static class a_2 {
        public a_2(Context context) {
        }

        /** maxCacheSize (unused: nothing is cached). */
        public a_2 a(long maxBytes) {
            return this;
        }

        /** build. */
        public f a() {
            return new f();
        }
    }
}
