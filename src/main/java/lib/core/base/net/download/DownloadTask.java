/*
 * Mutable state of one download: URL, folder, file name, a status code from the constants below
 * and byte counts. Only code in this package can change status and lengths; the fields are
 * volatile, so other threads see the worker's latest values.
 */
package lib.core.base.net.download;

public class DownloadTask {

    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_FINISHED = 4;

    private final String url;
    private final String folder;
    private final String fileName;
    private volatile int status = STATUS_WAITING;
    private volatile long downloadedLength;
    private volatile long totalLength;

    public DownloadTask(String url, String folder, String fileName) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public float getProgress() {
        // An unknown length, which OkHttp reports as -1, gives 0 while running and 1 once
        // finished; otherwise 2048 of 8192 bytes gives 0.25.
        if (totalLength <= 0) {
            return status == STATUS_FINISHED ? 1f : 0f;
        }
        return (float) downloadedLength / totalLength;
    }

    public boolean isSuccess() {
        return status == STATUS_FINISHED;
    }
}
