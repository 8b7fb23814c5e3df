// Stand-in for the long-connection library (com.live.conn, not served): helpers of the connection code.
package com.live.conn.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.live.app.ConnApp;
import com.live.conn.core.Message;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;

public final class ConnUtils {
    private ConnUtils() {
    }

    public static boolean isSuccess(Message response) {
        return response != null && response.resultCode != null && response.resultCode.intValue() == 0;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isNetworkAvailable() {
        Context context = ConnApp.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static byte[] stringToBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }
}
