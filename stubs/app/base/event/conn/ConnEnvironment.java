package app.base.event.conn;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the long-connection library's environment (not served): the settings the
 * connection is opened with; reset() returns them to the defaults.
 */
public class ConnEnvironment {

    public static final Map<String, String> settings = new HashMap<>();

    public static Map<String, String> getSettings() {
        return settings;
    }

    public static synchronized void reset() {
        settings.clear();
    }
}
