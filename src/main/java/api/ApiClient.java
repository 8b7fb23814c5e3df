/*
 * Holds one process-wide set of request parameters as a Config snapshot: an ordered key/value map
 * plus a random session id. Readers take getConfig once and get the map, HttpParams or a query
 * string from that snapshot. Writers fill an Editor and call apply, which builds a new map under
 * the client's lock and publishes a new Config. notifyParamsChanged keeps the values and only
 * swaps in a new random session id. No method here changes a Config's map after it is built.
 */
package api;

import android.content.Context;
import android.net.Uri;

import com.quavatro.ingkee.atom.HttpParams;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The parameters every request of the app carries (licence, version, channel, user and device),
 * changed through an Editor and read as a map, a query string or HttpParams.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    private Context context;
    /**
     * Starts with no parameters and a random session id; volatile so a Config published by apply
     * or notifyParamsChanged is seen by other threads without taking the lock.
     */
    private volatile Config config = new Config(new LinkedHashMap<>(), UUID.randomUUID().toString());

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Uses the application context when there is one, otherwise the context passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Config getConfig() {
        return config;
    }

    public Editor edit() {
        return new Editor();
    }

    /**
     * Starts a new client session id, so the server sees the changed parameters as a new run.
     */
    public synchronized void notifyParamsChanged() {
        // Reuses the current values map as it is, since nothing here modifies it; only the session
        // id is new.
        config = new Config(config.values, UUID.randomUUID().toString());
    }

    public static final class Config {
        private final Map<String, String> values;
        private final String sessionId;

        Config(Map<String, String> values, String sessionId) {
            this.values = values;
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getUid() {
            return valueOf("uid");
        }

        public String getSession() {
            return valueOf("sid");
        }

        private String valueOf(String key) {
            String value = values.get(key);
            // An absent key reads as the empty string, so getUid and getSession return "" before
            // setUserInfo has been applied.
            return value == null ? "" : value;
        }

        public Map<String, String> toParamMap() {
            // Returns a copy, so callers can change it without touching the snapshot; being a
            // HashMap, the copy does not keep insertion order.
            return new HashMap<>(values);
        }

        public HttpParams toHttpParams() {
            HttpParams params = new HttpParams();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            return params;
        }

        public String toQueryString() {
            Uri.Builder builder = new Uri.Builder();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            // Keys and values are appended in insertion order and percent-encoded, e.g. {a=1, b=x
            // y} gives "a=1&b=x%20y"; with no parameters getEncodedQuery returns null, which
            // becomes "".
            String query = builder.build().getEncodedQuery();
            return query == null ? "" : query;
        }
    }

    public final class Editor {
        /**
         * Changes stay here and are invisible to readers until apply.
         */
        private final Map<String, String> changes = new LinkedHashMap<>();

        private Editor set(String key, String value) {
            // A null value is stored as "", so the key still goes out as an empty parameter rather
            // than being dropped.
            changes.put(key, value == null ? "" : value);
            return this;
        }

        public Editor setLicenceId(String licenceId) {
            return set("lc", licenceId);
        }

        public Editor setClientVersion(String clientVersion) {
            return set("cv", clientVersion);
        }

        public Editor setChannelCode(String channelCode) {
            return set("cc", channelCode);
        }

        public Editor setUserInfo(String uid, String session) {
            set("uid", uid);
            // Both keys go into the same edit, so one apply publishes them together.
            return set("sid", session);
        }

        public Editor setDeviceName(String deviceName) {
            return set("ua", deviceName);
        }

        public Editor setVideoSdkVersion(String version) {
            return set("vv", version);
        }

        public Editor setPlatformKey(String platformKey) {
            return set("devi", platformKey);
        }

        public Editor setImsi(String imsi) {
            return set("imsi", imsi);
        }

        public Editor setAndroidId(String androidId) {
            return set("aid", androidId);
        }

        public Editor setOsVersion(String osVersion) {
            return set("osversion", osVersion);
        }

        public Editor setProtocolVersion(String protocolVersion) {
            return set("proto", protocolVersion);
        }

        public Editor setOaid(String oaid) {
            return set("oaid", oaid);
        }

        public void apply() {
            // Locks on the outer ApiClient, the same lock as notifyParamsChanged, so two updates
            // cannot read the same old Config and lose each other's change.
            synchronized (ApiClient.this) {
                Map<String, String> values = new LinkedHashMap<>(config.values);
                // Edited values overwrite older ones; an existing key keeps its place and new keys
                // go last, e.g. {lc=a, cv=1} with changes {cv=2, oaid=x} gives {lc=a, cv=2,
                // oaid=x}.
                values.putAll(changes);
                // The session id is carried over; only notifyParamsChanged replaces it.
                config = new Config(values, config.sessionId);
            }
        }
    }
}
