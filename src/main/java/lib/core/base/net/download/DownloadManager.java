/*
 * Persists finished downloads as URL to absolute file path entries in a private SharedPreferences
 * file and rebuilds finished tasks from them. DownloadTasks records each successful download here
 * and asks for one when a URL has no task in memory; download only forwards to DownloadTasks.start
 * without a listener.
 */
package lib.core.base.net.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.ingkee.network.download.param.ReqDownloadParam;

import java.io.File;

import rx.Observable;
import sdk.base.core.context.GlobalContext;

public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    private static final String RECORDS = "download_tasks";

    private SharedPreferences records;

    private DownloadManager() {
    }

    public static DownloadManager instance() {
        return INSTANCE;
    }

    public synchronized void prepare() {
        if (records == null) {
            records = GlobalContext.getAppContext().getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
        }
    }

    public static Observable<DownloadTask> download(ReqDownloadParam param) {
        return DownloadTasks.start(null, param);
    }

    synchronized void recordFinished(DownloadTask task) {
        prepare();
        records.edit().putString(task.getUrl(), new File(task.getFolder(), task.getFileName()).getAbsolutePath()).apply();
    }

    synchronized DownloadTask finishedTask(String url) {
        // Until prepare or a finished download loads the preferences, lookups find nothing, even
        // records from earlier runs.
        if (records == null) {
            return null;
        }
        String path = records.getString(url, null);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // A record whose file is gone is removed, so later lookups for that URL return null at
        // once.
        if (!file.exists()) {
            records.edit().remove(url).apply();
            return null;
        }
        DownloadTask task = new DownloadTask(url, file.getParent(), file.getName());
        task.setTotalLength(file.length());
        task.setDownloadedLength(file.length());
        task.setStatus(DownloadTask.STATUS_FINISHED);
        return task;
    }
}
