/*
 * Loads the recorder's native libraries during attach and, once they are in place, configures the
 * Logger and the log upload manager. Logger setup depends on that load finishing without an error.
 */
package app.component;

import android.content.Context;

import com.quavatro.ingkee.network.http.DefaultSubscriber;

import core.component.ComponentBase;
import app.login.LoginManager;
import core.env.config.EnvInfo;
import app.log.Logger;
import core.log.config.LogConfig;
import core.log.config.NativeLibs;
import core.log.loader.LibraryLoader;
import app.sdk.base.config.host.HostConfig;
import core.upload.log.UploadConfig;
import core.upload.log.UploadManager;

import rx.Observable;

public class RecorderComponent extends ComponentBase {

    @Override
    public void onAppAttach(Context context) {
        super.onAppAttach(context);
        // Load the native libraries that LibraryLoader did not load, then set up the recorder log
        Observable.from(NativeLibs.NAMES)
                .filter(lib -> !LibraryLoader.tryLoad(context, lib))
                .doOnNext(lib -> System.loadLibrary(lib))
                .doOnCompleted(() -> onLibrariesLoaded(context))
                .subscribe(new DefaultSubscriber<>("extra load error."));
    }

    /**
     * Reached only through doOnCompleted above, after each library name has gone first to
     * LibraryLoader.tryLoad and any name it failed on has gone to System.loadLibrary. With no
     * scheduler, all of this runs synchronously on the attach thread. If System.loadLibrary
     * throws, the error goes to the DefaultSubscriber instead and initRecorder never runs.
     */
    private void onLibrariesLoaded(Context context) {
        initRecorder(context);
    }

    public final void initRecorder(Context context) {
        LogConfig config = new LogConfig();
        config.appName = "shayla";
        // Logs go to recorder_log under the app's private files directory, and the cache goes to
        // EnvInfo's cache dir.
        config.logDir = context.getFilesDir() + "/recorder_log";
        config.cacheDir = EnvInfo.getCacheDir();
        config.debug = false;
        config.namePrefix = "shayla";
        // 15 * 1024 * 1024 = 15,728,640 bytes per log file.
        config.maxFileSize = 15 * 1024 * 1024;
        config.mode = 1;

        Logger.init(context, config, new Logger.LogCallback() {
            @Override
            public void onPrint(int level, String message, Object... args) {
            }

            @Override
            public void onWrite(int level, String message, Object... args) {
            }
        });

        // Upload settings are read on demand. getUid reads the login uid at call time, so uploads
        // made after login carry the current uid. The token URL is built by HostConfig.resolve
        // from the host-key path.
        UploadConfig loggerConfig = new UploadConfig() {

            @Override
            public String getTokenUrl() {
                return HostConfig.resolve("Uploadlog_HOST/api/upload/token");
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String getUid() {
                return "" + LoginManager.getInstance().getUid();
            }

            @Override
            public String getAppName() {
                return "shayla";
            }
        };
        UploadManager.getInstance().setConfig(loggerConfig);
    }
}
