// Stand-in for the log SDK's file uploader: there is no log storage service, so nothing is sent and
// no upload address is reported back.
package app.base.core.report.log.upload;

import android.content.Context;

import java.util.List;

public final class LogFileUploader {
    private static final LogFileUploader INSTANCE = new LogFileUploader();

    public interface Callback {
        void onResult(String url);
    }

    public static LogFileUploader getInstance() {
        return INSTANCE;
    }

    public void upload(Context context, String appName, String uid, List<String> paths, Callback callback) {
    }
}
