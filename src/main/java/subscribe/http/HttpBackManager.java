/*
 * Keeps the HTTP backup addresses in shared preferences as one comma-joined string, with an
 * in-memory cache, and picks one at random for each backup attempt. setBackupUris ignores null or
 * empty input, and pickBackupUri returns null when nothing is stored.
 */
package subscribe.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.live.app.ConnApp;
import com.live.conn.core.util.ConnLog;

import java.util.Arrays;
import java.util.Random;

/**
 * HTTP备份用的URL.
 */
public class HttpBackManager {
    public static final BackupUriStore BACKUP_STORE = new BackupUriStore(
            ConnApp.getContext(), "httpBack", "single_backup_uri");

    public static final Random RANDOM = new Random();

    /**
     * 结果可能为null
     */
    public static String pickBackupUri() {
        String[] uris = BACKUP_STORE.getUris();
        if (uris == null || uris.length < 1) {
            return null;
        }

        String httpBakUrl = uris[RANDOM.nextInt(uris.length)];
        ConnLog.debug("HttpBackManager", "HttpBackManager get -> " + httpBakUrl);
        return httpBakUrl;
    }

    public static void setBackupUris(String[] uris) {
        if (uris == null || uris.length < 1) {
            return;
        }
        ConnLog.debug("HttpBackManager", "HttpBackManager set -> " + Arrays.toString(uris));
        BACKUP_STORE.saveUris(uris);
    }

    public static class BackupUriStore {
        public SharedPreferences preferences;

        /**
         * 缓存 {@code preferences} 中的值, 读写时同步设置
         */
        public volatile String[] cachedUris;
        public String key;

        public BackupUriStore(Context ctx, String name, String key) {
            preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
            this.key = key;
        }

        /**
         * Returns the cached array if there is one. Otherwise it reads and splits the stored
         * string outside the lock and caches the result. When nothing is stored it returns null
         * and caches nothing, so the next call reads the preferences again.
         */
        public String[] getUris() {
            synchronized (this) {
                if (cachedUris != null) return cachedUris;
            }

            String urisStr = preferences.getString(key, null);
            if (TextUtils.isEmpty(urisStr)) {
                return null;
            }

            String[] uris = urisStr.split(",");

            synchronized (this) {
                cachedUris = uris;
                return uris;
            }
        }

        public void saveUris(String[] uris) {
            // Empty entries are dropped and each kept entry gets a trailing comma, so {"a", "",
            // "b"} becomes "a,b,". Splitting that string drops the trailing empty piece and gives
            // back {"a", "b"}.
            StringBuilder buf = new StringBuilder();
            for (final String uri : uris) {
                if (!TextUtils.isEmpty(uri)) {
                    buf.append(uri);
                    buf.append(",");
                }
            }

            String urisStr = buf.toString();
            if (TextUtils.isEmpty(urisStr)) {
                return;
            }

            // An unchanged list skips both the write and the cache update. apply writes
            // asynchronously, so the cache is refreshed right after it to serve reads immediately.
            if (preferences.getString(key, "").equals(urisStr)) {
                return;
            }

            preferences.edit()
                    .putString(key, urisStr)
                    .apply();

            /* 同步更新缓存 */
            synchronized (this) {
                cachedUris = urisStr.split(",");
            }
        }
    }
}
