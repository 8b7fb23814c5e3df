package app.conn.core;

import java.util.Map;

import app.base.event.conn.ConnEnvironment;

/**
 * Stand-in for the long-connection library's config (not served): timeouts of subscriptions and
 * the settings in force.
 */
public class ConnConfig {

    private static final long DEFAULT_TIMEOUT_DELAY = 10_000L;
    private static final long DEFAULT_TIMEOUT_INTERVAL = 10_000L;

    public static long timeoutDelay() {
        return readLong("timeout_delay", DEFAULT_TIMEOUT_DELAY);
    }

    public static long timeoutInterval() {
        return readLong("timeout_interval", DEFAULT_TIMEOUT_INTERVAL);
    }

    public static Map<String, String> getConfig() {
        return ConnEnvironment.settings;
    }

    private static long readLong(String key, long fallback) {
        String value = ConnEnvironment.settings.get(key);
        if (value == null) {
            return fallback;
        }
        return Long.parseLong(value);
    }
}
