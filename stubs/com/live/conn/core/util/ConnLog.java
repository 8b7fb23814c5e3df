// Stand-in for the long-connection library (com.live.conn, not served): its log, written to android.util.Log.
package com.live.conn.core.util;

import android.util.Log;

public final class ConnLog {
    private ConnLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
