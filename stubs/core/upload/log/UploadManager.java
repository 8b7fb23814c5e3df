// Stand-in for the log upload SDK's manager: it keeps the configuration and the files handed to it;
// nothing is sent.
package core.upload.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();

    private UploadConfig config;
    private Context context;
    private String appName;
    private String uid;
    private final List<String> logPaths = new ArrayList<>();
    private int iconRes;

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(UploadConfig config) {
        this.config = config;
    }

    public synchronized UploadConfig getConfig() {
        return config;
    }

    public synchronized void init(Context context, String appName, String uid, List<String> logPaths, int iconRes) {
        this.context = context;
        this.appName = appName;
        this.uid = uid;
        this.logPaths.clear();
        if (logPaths != null) {
            this.logPaths.addAll(logPaths);
        }
        this.iconRes = iconRes;
    }

    public synchronized void release() {
        context = null;
        logPaths.clear();
    }
}
