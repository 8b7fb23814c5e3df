/*
 * Runs downloads on the RxJava io scheduler and keeps a URL-keyed map of tasks started in this
 * process plus finished ones restored from DownloadManager. run streams the body into a .tmp file,
 * renames it to the target, marks the task finished and records it; an exception in that stretch
 * deletes the temp file and marks the task failed. Listener callbacks run on the io thread.
 */
package lib.core.base.net.download;

import com.cynorex.network.RetrofitManager;
import com.quavatro.ingkee.network.download.param.ReqDownloadParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.schedulers.Schedulers;

public final class DownloadTasks {

    /**
     * Concurrent because downloads write it from io threads while find may run elsewhere; a second
     * download of one URL replaces the first task.
     */
    private static final Map<String, DownloadTask> TASKS = new ConcurrentHashMap<>();

    private DownloadTasks() {
    }

    public static DownloadTask find(String url) {
        if (url == null) {
            return null;
        }
        DownloadTask task = TASKS.get(url);
        if (task == null) {
            // Falls back to a finished download recorded on disk and caches it, so later lookups
            // skip the file check.
            task = DownloadManager.instance().finishedTask(url);
            if (task != null) {
                TASKS.put(url, task);
            }
        }
        return task;
    }

    public static Observable<DownloadTask> start(final DownloadListener listener, final ReqDownloadParam param) {
        // Nothing runs until subscription; failures during the download come back as a task with
        // failed status, not as an Rx error.
        return Observable.fromCallable(() -> run(listener, param)).subscribeOn(Schedulers.io());
    }

    private static DownloadTask run(DownloadListener listener, ReqDownloadParam param) {
        String fileName = param.getFileName();
        // No file name means the last path segment: .../files/a.zip?v=1 gives a.zip?v=1, query
        // text included.
        if (fileName == null || fileName.isEmpty()) {
            String url = param.getUrl();
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        DownloadTask task = new DownloadTask(param.getUrl(), param.getFolder(), fileName);
        TASKS.put(param.getUrl(), task);
        File dir = new File(param.getFolder());
        File target = new File(dir, fileName);
        // The temporary sibling keeps an interrupted download from leaving a partial file under
        // the target name.
        File temp = new File(dir, fileName + ".tmp");
        task.setStatus(DownloadTask.STATUS_DOWNLOADING);
        try {
            dir.mkdirs();
            Request request = new Request.Builder().url(param.getUrl()).build();
            try (Response response = RetrofitManager.okHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                task.setTotalLength(body.contentLength());
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        task.setDownloadedLength(done);
                        if (listener != null) {
                            listener.onProgress(task);
                        }
                    }
                }
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("cannot move " + temp + " to " + target);
            }
            task.setStatus(DownloadTask.STATUS_FINISHED);
            // Recorded only after the rename succeeds, so the saved path names a complete file.
            DownloadManager.instance().recordFinished(task);
            if (listener != null) {
                listener.onComplete(task);
            }
        } catch (Exception e) {
            temp.delete();
            task.setStatus(DownloadTask.STATUS_FAILED);
            if (listener != null) {
                listener.onFailure(task, e.getMessage(), e);
            }
        }
        return task;
    }
}
