// Stand-in for the long-connection library (com.live.conn, not served): the request timeout settings.
package com.live.conn;

public final class ConnConfig {
    private static volatile long timeoutDelay = 10_000;
    private static volatile long timeoutInterval = 10_000;

    private ConnConfig() {
    }

    public static long timeoutDelay() {
        return timeoutDelay;
    }

    public static long timeoutInterval() {
        return timeoutInterval;
    }
}
