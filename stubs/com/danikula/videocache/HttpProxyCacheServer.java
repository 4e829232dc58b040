/*
 * Stand-in for AndroidVideoCache 2.7.1 (com.danikula.videocache, not served by Maven Central).
 * This stand-in serves NO cache: it runs no local proxy and stores nothing, and getProxyUrl
 * returns the URL it was given, so the player streams straight from the original address.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /** The original url, unchanged: there is no caching proxy to route it through. */
    public String getProxyUrl(String url) {
        return url;
    }
}
