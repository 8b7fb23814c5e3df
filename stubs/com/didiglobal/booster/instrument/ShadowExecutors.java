// Stand-in for Booster's ShadowExecutors: executors whose threads are named by the code that made them and end when idle.
package com.didiglobal.booster.instrument;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ShadowExecutors {
    private static final long THREAD_IDLE_TIMEOUT = 10000L;

    public static ScheduledExecutorService newOptimizedSingleThreadScheduledExecutor(final ThreadFactory factory, final String prefix) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return ShadowThread.setThreadName(factory.newThread(r), prefix);
            }
        });
        executor.setKeepAliveTime(THREAD_IDLE_TIMEOUT, TimeUnit.MILLISECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
