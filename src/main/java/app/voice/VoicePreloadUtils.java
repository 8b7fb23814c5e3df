/*
 * Downloads a voice clip into the voice cache directory ahead of playback and renames it to the
 * MD5-based path that isCached and the player check.
 */
package app.voice;

import android.text.TextUtils;

import app.log.Logger;
import app.media.ImageFileChecker;
import app.media.MediaDownloader;

import com.galleza.shayla.base.AppStateComponent;
import com.quavatro.ingkee.network.download.NetworkService;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.io.File;

import rx.functions.Action1;

public class VoicePreloadUtils {

    public static String getVoicePath(String key) {
        return CacheUtils.getVoiceFilePath(key);
    }

    public static boolean isCached(String url) {
        File cacheFile = new File(CacheUtils.getVoiceFilePath(url));
        // A zero-length file does not count, so preload downloads it again.
        return cacheFile.exists() && cacheFile.isFile() && cacheFile.length() > 0;
    }

    /**
     * Does nothing for an empty URL, a clip already cached, or while the app is in the background.
     * Otherwise the download starts without waiting for the main-thread task that starts
     * NetworkService, and that task skips if the app has gone to the background by then.
     */
    public static void preload(final String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.d("VoicePreloadUtils:url为空，不缓存");
            return;
        }
        if (!isCached(url)) {
            Logger.d("VoicePreloadUtils:开始缓存=" + url);
            if (AppStateComponent.isBackgrounded()) {
                Logger.d("VoicePreloadUtils:当前app处于后台状态，不进行缓存防止报错");
                return;
            }
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                if (!AppStateComponent.isBackgrounded()) {
                    NetworkService.start();
                }
            });
            MediaDownloader.instance.download(CacheUtils.getVoiceCacheDir(), false, url)
                    .observeOn(rx.schedulers.Schedulers.io())
                    .doOnNext(new Action1<String>() {

                        @Override
                        public void call(String path) {
                            // Runs on an I/O thread once the download emits its file path; the
                            // rename result is only logged.
                            String finalPath = CacheUtils.getVoiceFilePath(url);
                            boolean ret = ImageFileChecker.instance.rename(path, finalPath);
                            Logger.d("VoicePreloadUtils:缓存完成,重命名是否成功=" + ret + "，path=" + finalPath);
                        }
                    })
                    .subscribe(new DefaultSubscriber<>("VoicePreload error"))
            ;
        } else {
            Logger.d("VoicePreloadUtils:已经存在缓存，不下载。path=" + getVoicePath(url));
        }
    }

}
