/*
 * Uploads the collected log files whenever a tracked event fires. The component registers its
 * listener in onCreate and removes it in onDestroy. Each event calls uploadLogNow, which runs
 * requestUpload on the RxJava IO scheduler and hands LogStorage's paths to LogFileUploader. The
 * uploader's result is passed to reportModel to be reported onward, and both outcomes are only
 * logged.
 */
package app.crash;

import android.app.Application;

import com.galleza.shayla.LogReportModel;

import app.util.ResourceUtil;
import app.log.Logger;
import core.component.ComponentBase;
import app.base.core.module.event.EventListener;
import app.base.core.module.event.EventTracker;
import app.login.LoginManager;
import app.base.core.report.log.upload.LogFileUploader;

import rx.Observable;

public class LogUploader extends ComponentBase {

    public LogReportModel reportModel = new LogReportModel();

    /**
     * Held in a field so that register and unregister receive the same listener object; a fresh
     * method reference on each call would be a different instance.
     */
    public EventListener logListener = this::onLogEvent;

    private void onLogEvent(int source, int id, int code, Object data) {
        uploadLogNow();
    }

    private void onUploadResult(String result) {
        Logger.d("upload log result:" + result);
        reportModel.uploadLogURL(result)
                        .subscribe(result1 -> Logger.d("report log result:" + result1.message),
                                error -> Logger.d("report log error:" + error));
    }

    private void requestUpload(rx.Subscriber subscriber) {
        Logger.d("request upload log");

        // The uid becomes a string through concatenation. LogStorage.getNetLogPaths also deletes
        // expired files before the upload starts.
        LogFileUploader.getInstance().upload(ResourceUtil.getAppContext(), "shayla", "" + LoginManager.getInstance().getUid(), LogStorage.getNetLogPaths(), this::onUploadResult);
    }

    @Override
    public void onCreate(Application app) {
        super.onCreate(app);
        registerListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener();
    }

    public final void registerListener() {
        EventTracker.getInstance().register(2104, logListener);
    }

    public final void unregisterListener() {
        EventTracker.getInstance().unregister(2104, logListener);
    }

    public final void uploadLogNow() {
        Logger.d("LogPushEventStatics.uploadLogNow()");
        // Nothing runs until subscribe() is called; subscribeOn moves the file listing and the
        // upload call off the calling thread.
        Observable.create(this::requestUpload)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe();
    }
}
