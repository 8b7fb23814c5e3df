// Stand-in for the long-connection library (com.live.app, not served): timeouts of its HTTP requests, in seconds.
package com.live.app.config;

import java.util.concurrent.atomic.AtomicInteger;

public final class HttpConfig {
    public static final AtomicInteger READ_TIMEOUT = new AtomicInteger(10);
    public static final AtomicInteger CONNECT_TIMEOUT = new AtomicInteger(10);

    private HttpConfig() {
    }
}
