/*
 * Keeps the background and voice cache directories within byte limits by deleting their oldest
 * files, in one pass that initCache runs on an I/O executor. Each CacheConfig names a directory
 * and a byte limit. Enabled configs go through trimByCount, which loads the files oldest-first
 * into a size-weighted LruCache whose evictions delete files. Other configs go through
 * trimIfOverSize, which wipes the whole directory once its total passes the limit. Every deletion
 * goes through deleteRecursive under the write lock, and ready stays false while a pass runs.
 */
package app.voice;

import android.text.TextUtils;

import app.log.Logger;
import app.login.LoginManager;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import androidx.collection.LruCache;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import de.greenrobot.event.EventBus;

public class CacheManager {

    /**
     * Volatile, so the double-checked locking in getInstance cannot hand another thread a partly
     * built instance.
     */
    public static volatile CacheManager instance = null;

    /**
     * Taken as a write lock on each deleteRecursive call; because it is reentrant, the nested
     * calls for a directory's children succeed on the thread that already holds it.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both entries are enabled, so initCache trims each one with trimByCount; the limits are
     * bytes, 200 MB for backgrounds and 10 MB for voice.
     */
    public final CacheConfig[] cacheConfigs = new CacheConfig[]{
            new CacheConfig(CacheUtils.getBgCacheDir(), true, 200 * 1024 * 1024),//背景缓存200M,采用lru机制
            new CacheConfig(CacheUtils.getVoiceCacheDir(), true, 10 * 1024 * 1024),//语音缓存10M，采用lru机制
    };

    /**
     * Counts only regular files directly inside the directory; if their lengths together exceed
     * maxSize, the whole directory, itself included, is removed.
     */
    public final void trimIfOverSize(CacheConfig cacheConfig) {
        if (TextUtils.isEmpty(cacheConfig.path)) {
            return;
        }
        File dir = new File(cacheConfig.path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile();
                }
            });
            if (files == null || files.length == 0) {
                return;
            }
            int sum = 0;
            for (int i = 0; i < files.length; i++) {
                sum += files[i].length();
            }
            if (sum > cacheConfig.maxSize) {
                try {
                    deleteRecursive(dir);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * maxSize becomes the LruCache capacity in bytes, with each entry weighted by its file length;
     * a limit of zero or less returns early, since LruCache rejects a non-positive max size.
     */
    public final void trimByCount(CacheConfig cacheConfig) {
        final int maxValue = cacheConfig.maxSize;
        if (maxValue <= 0) {
            return;
        }
        fillLruCache(cacheConfig, new LruCache<String, Integer>(maxValue) {

            @Override
            protected int sizeOf(String key, Integer value) {
                return value == null ? 0 : value;
            }

            @Override
            public void entryRemoved(boolean evicted, String key, Integer oldValue, Integer newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Only evictions delete, and entries replaced by a put leave their file alone.
                // Example with the 10 MB voice limit: files of 4, 4 and 4 MB, put oldest first,
                // reach 12 MB on the third put, so the oldest path is evicted and its file
                // deleted.
                if (evicted && !TextUtils.isEmpty(key)) {
                    try {
                        File file = new File(key);
                        deleteRecursive(file);
                        Logger.d("SVCacheManager删除缓存：" + key);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Deletes a file, or a directory's contents depth-first and then the directory, only if the
     * write lock comes within 100 ms; on timeout or interrupt nothing is deleted and the caller
     * sees no error.
     */
    public final void deleteRecursive(File file) {
        boolean locked = false;
        try {
            locked = lock.writeLock().tryLock(100, TimeUnit.MILLISECONDS);
            if (locked && isUsableFile(file)) {
                if (file.isFile()) {
                    String path = file.getAbsolutePath();
                    // Paths for which LoginManager reports isCacheKey are never deleted.
                    if(!LoginManager.getInstance().isCacheKey(path)){
                        file.delete();
                    }
                } else if (file.isDirectory()) {
                    // 首先清空内部文件
                    File[] childFile = file.listFiles();
                    if (childFile == null || childFile.length == 0) {
                        // 删除空文件夹
                        file.delete();
                    }
                    for (int i = 0; childFile != null && i < childFile.length; i++) {
                        deleteRecursive(childFile[i]);
                    }
                    // 删除文件本身
                    boolean isDelete = file.delete();
                    Logger.d("SVCacheManager" + "isDelete: " + isDelete);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (locked) {
                lock.writeLock().unlock();
            }
        }
    }

    public final boolean isUsableFile(File file) {
        return file != null
                && file.exists();
    }

    /**
     * Starts false and is false while initCache's pass runs; VoicePlayerUtils.canUseCache reads
     * it, so no cached voice file is chosen for playback until trimming ends.
     */
    public volatile boolean ready = false;

    public boolean isReady(){
        return ready;
    }

    /**
     * 使用LruCache管理缓存
     */
    public final void fillLruCache(CacheConfig cacheConfig, LruCache<String, Integer> lruCache) {
        // Returns quietly on a null config, an empty path, a missing directory or a directory with
        // no regular files.
        if (cacheConfig == null || TextUtils.isEmpty(cacheConfig.path)) {
            return;
        }
        String path = cacheConfig.path;
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }

        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile();
                }
            });

            if (files == null || files.length == 0) {
                return;
            }

            try {
                // Oldest-modified files come first, with null or vanished files ahead of them all;
                // LruCache evicts the earliest-put entries first, so the oldest files are deleted
                // first. If the sort fails it is only logged.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        boolean f1Del = f1 == null || !f1.exists();
                        boolean f2Del = f2 == null || !f2.exists();

                        if (f1Del && f2Del) {
                            return 0;
                        } else if (f1Del) {
                            return -1;
                        } else if (f2Del) {
                            return 1;
                        }

                        return Long.compare(f1.lastModified(), f2.lastModified());
                    }
                });
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }


            try {
                //todo 这个100M可以后续调整适配
                for (File file : files) {
                    // A file outside 0 to 100 MB, including one whose int cast turns negative, is
                    // never put, so this pass neither counts it nor deletes it.
                    int value = (int) file.length();
                    if (value >= 0 && value <= 100 * 1024 * 1024) {
                        // A put that lifts the total above maxSize evicts at once, so files are
                        // deleted during this loop; a single file larger than maxSize is evicted
                        // and deleted right after its own put.
                        lruCache.put(file.getAbsolutePath(), (int) file.length());
                    }
                }
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }


        }
    }

    /**
     * Returns at once; the pass runs on RxExecutors.Io and posts CacheClearedEvent to the default
     * EventBus after every config has been trimmed.
     */
    public void initCache() {
        if (cacheConfigs == null || cacheConfigs.length <= 0) {
            return;
        }

        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                ready = false;
                long time = System.currentTimeMillis();

                for (CacheConfig cacheConfig : cacheConfigs) {
                    if (cacheConfig != null) {
                        if (cacheConfig.enabled) {
                            trimByCount(cacheConfig);
                        } else {
                            trimIfOverSize(cacheConfig);
                        }
                    }
                }

                ready = true;
                EventBus.getDefault().post(new CacheClearedEvent());

                Logger.log("SVCacheManager:", "清理缓存开始 - 结束 : " + (System.currentTimeMillis() - time));
            }
        });
    }

    public static class CacheConfig {
        public String path;
        public boolean enabled;
        public int maxSize;

        public CacheConfig(String path, boolean enabled, int maxSize) {
            this.path = path;
            this.enabled = enabled;
            this.maxSize = maxSize;
        }

    }
}
