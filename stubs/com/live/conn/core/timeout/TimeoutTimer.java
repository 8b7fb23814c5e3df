// Stand-in for the long-connection library (com.live.conn, not served): runs a task when a request is not
// answered in time; each start waits one interval longer than the one before, from the first delay.
package com.live.conn.core.timeout;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimeoutTimer {
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "conn-timeout");
        t.setDaemon(true);
        return t;
    });

    private final long delayMillis;
    private final long intervalMillis;
    private int attempts;
    private long timeoutMillis;
    private ScheduledFuture<?> pending;

    public TimeoutTimer(long delay, long interval, TimeUnit unit) {
        this.delayMillis = unit.toMillis(delay);
        this.intervalMillis = unit.toMillis(interval);
        this.timeoutMillis = delayMillis;
    }

    public synchronized void start(Runnable onTimeout) {
        cancelPending();
        timeoutMillis = delayMillis + attempts * intervalMillis;
        attempts++;
        pending = SCHEDULER.schedule(onTimeout, timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void cancel() {
        cancelPending();
        attempts = 0;
    }

    public synchronized long getTimeoutMillis() {
        return timeoutMillis;
    }

    private void cancelPending() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
