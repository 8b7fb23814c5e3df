/*
 * Builds the on-disk cache locations: each directory lies under the external cache dir when
 * external storage is usable, otherwise under the internal one, and is created on request. A voice
 * clip's file is named by the MD5 hex of its URL plus .mp3.
 */
package app.voice;

import android.os.Environment;

import app.util.ResourceUtil;
import app.log.Logger;

import java.io.File;

import okio.ByteString;

public class CacheUtils {

    public static String getBgCacheDir() {
        return getOrCreateCacheDir("BgCache");
    }

    /**
     * Each call checks the storage again, and it returns the path even if mkdirs failed.
     */
    public static String getOrCreateCacheDir(String dirName) {
        File dir = null;

        if (isExternalStorageMounted()) {
            dir = ResourceUtil.getContext().getExternalCacheDir();
        }

        if (dir == null) {
            dir = ResourceUtil.getContext().getCacheDir();
        }

        File file = new File(dir.getAbsolutePath() + File.separator + dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Non-removable storage counts as usable even when it is not reported mounted; an exception
     * gives false.
     */
    public static boolean isExternalStorageMounted() {
        boolean ret = false;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                ret = true;
            }
        } catch (Exception e) {
            Logger.d("isMounted error." + e.getMessage());
            ret = false;
        }
        return ret;
    }

    public static String md5(String key) {
        return key == null? null: ByteString.encodeUtf8(key).md5().hex();
    }

    public static String getVoiceFilePath(String url) {
        String path = md5(url);
        // Any URL yields a 32-character lowercase hex name; a null URL makes md5 return null, and
        // the string becomes null.mp3.
        return getVoiceCacheDir() + File.separator + path + ".mp3";
    }

    public static String getVoiceCacheDir() {
        return getOrCreateCacheDir("VoiceCache");
    }

}
