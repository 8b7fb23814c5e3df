/*
 * Resolves where crash and SDK logs live and collects the paths handed to the uploader.
 * getStorageRoot picks app-specific external storage when it is mounted and available, and
 * internal files otherwise. getCrashErrorDir and getSubDirPath build on that root. getSubDirPath
 * deletes files older than retentionMillis each time it is asked for a path, so getNetLogPaths
 * cleans both subdirectories as it lists them.
 */
package app.crash;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.util.ResourceUtil;
import app.cache.CacheDirs;

import java.io.File;
import java.util.ArrayList;

public class LogStorage {
    /**
     * Seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000. The field is public and
     * non-final, so other code can change the retention.
     */
    public static long retentionMillis = 7L * 24L * 3600L * 1000L;

    public static void deleteExpired(File dir) {
        if (!dir.exists() || !dir.isDirectory())
            return;

        // the filter is used only to visit each file and delete the expired ones
        dir.listFiles( file -> {
            if (file == null || !file.exists())
                return true;
            // Only direct children are checked. A subdirectory older than the limit is removed
            // only if it is empty, since File.delete does not remove non-empty directories.
            long interval = System.currentTimeMillis() - file.lastModified();
            if (interval > retentionMillis) {
                return !file.delete();
            }
            return true;
        });
    }

    public static File getCrashErrorDir() {
        return new File(getStorageRoot(), "crashError");
    }

    public static String getSubDirPath(String subDirName) {
        File dir = new File(getStorageRoot(), subDirName);
        // Returns null for a missing entry or a plain file; getNetLogPaths skips that result
        // through TextUtils.isEmpty.
        if (!dir.exists() || !dir.isDirectory()) {
            return null;
        }
        deleteExpired(dir);
        return dir.getAbsolutePath();
    }

    public static ArrayList<String> getNetLogPaths() {
        ArrayList<String> netLogPaths = new ArrayList<>();
        // The cache log directory and the netWorkRecord.txt path are always listed, whether or not
        // they exist; only the two subdirectories are checked.
        netLogPaths.add(CacheDirs.getLogDirPath());
        String inkeSDKDir = getSubDirPath("inkesdk");
        if (!TextUtils.isEmpty(inkeSDKDir)) {
            netLogPaths.add(inkeSDKDir);
        }
        String crashDir = getSubDirPath("crashError");
        if (!TextUtils.isEmpty(crashDir)) {
            netLogPaths.add(crashDir);
        }
        netLogPaths.add(new File(ResourceUtil.getAppContext().getFilesDir(), "netWorkRecord.txt").getAbsolutePath());
        return netLogPaths;
    }

    public static String getStorageRoot() {
        Context context = ResourceUtil.getAppContext();
        String root;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                root = externalFilesDir.getAbsolutePath();
            } else {
                root = context.getFilesDir().getAbsolutePath();
            }
        } else {
            root = context.getFilesDir().getAbsolutePath();
        }
        return root;
    }
}
