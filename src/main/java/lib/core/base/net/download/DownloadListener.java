/*
 * Download task callbacks, invoked from the thread running the download.
 */
package lib.core.base.net.download;

public interface DownloadListener {

    void onProgress(DownloadTask task);

    void onFailure(DownloadTask task, String message, Exception exception);

    void onComplete(DownloadTask task);
}
