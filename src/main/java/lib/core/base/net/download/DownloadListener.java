package lib.core.base.net.download;

public interface DownloadListener {

    void onProgress(UploadResult task);

    void onFailure(UploadResult task, String message, Exception exception);

    void onComplete(UploadResult task);
}
