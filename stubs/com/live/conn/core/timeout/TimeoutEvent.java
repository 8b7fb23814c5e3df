// Stand-in for the long-connection library (com.live.conn, not served): a request that got no answer in time.
package com.live.conn.core.timeout;

public class TimeoutEvent {
    public final int type;
    public final long timeoutMillis;

    public TimeoutEvent(int type, long timeoutMillis) {
        this.type = type;
        this.timeoutMillis = timeoutMillis;
    }
}
