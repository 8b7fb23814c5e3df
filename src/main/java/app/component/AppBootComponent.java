/*
 * Boot-time component that sets up networking hooks, the event bus, storage, configuration and
 * crash reporting across the app's start phases. ComponentCenter fans its onAppAttach,
 * onAppCreate, onAppReady, onSessionStart and onLogin hooks out to it. Some work runs in any
 * process, while event bus setup, config loading, startup tasks and crash reporting are gated to
 * the main process through ProcessUtils.isMainProcess(). Crash reporting is set up from onAppReady
 * via initAppServices, and the crash user id is set again on each login so reports carry the
 * current uid.
 */
package app.component;

import android.app.Application;
import android.content.Context;

import com.galleza.shayla.login.LoginSessionExpireActivity;
import com.quavatro.ingkee.base.utils.android.Processes;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.ingkee.mechanism.roomdb.GoogleRoomManager;
import com.quavatro.ingkee.mechanism.track.Trackers;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.Log;

import app.crash.CrashLogger;
import app.StartupTasks;
import app.component.launch.LaunchHelper;
import app.device.oaid.OaidHelper;
import app.voice.CacheManager;
import core.base.init.FrescoInitializer;
import app.util.ResourceUtil;
import core.base.utils.thread.ThreadPools;
import core.component.ComponentBase;
import app.client.ClientInfo;
import core.component.config.ConfigManager;
import core.component.config.ConfigRequester;
import app.login.LoginManager;
import core.component.process.ProcessHelper;
import core.component.process.ProcessUtils;
import net.http.RequestExecutor;

import java.util.Map;

import de.greenrobot.event.EventBus;

public class AppBootComponent extends ComponentBase {

    @Override
    public void onAppAttach(Context context) {
        super.onAppAttach(context);
        ProcessHelper.init();
        // Global hook on HTTP responses. It acts only when no caller has handled the result and a
        // user is logged in, so handled errors and anonymous requests never open the
        // session-expired screen.
        RequestExecutor.setResponseListener(result -> {
            if (!result.handled && LoginManager.getInstance().isLoggedIn()) {
                int code = result.getErrorCode();
                // Only error code 604 launches the session-expired activity; any other code falls
                // through with no action. The application context is used because no activity is
                // at hand in this listener.
                if (code == 604) {
                    new LoginSessionExpireActivity.Builder(ResourceUtil.getAppContext()).launch();
                }
            }
        });
        OaidHelper.INSTANCE.initLibrary(context);
    }

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        // Tracking is initialised in any process, before the main-process-only event bus setup.
        Trackers.init();
        if (ProcessUtils.isMainProcess()) {
            // Configures the process-wide default EventBus. Missing subscribers are logged, no
            // NoSubscriberEvent is posted, and async delivery uses the shared background pool.
            // installDefaultEventBus fails if EventBus.getDefault() has already created a default
            // bus, so this has to run before anything touches the default bus.
            de.greenrobot.event.EventBusBuilder logConfig = EventBus.builder();
            logConfig.logNoSubscriberMessages(true);
            logConfig.sendNoSubscriberEvent(false);
            logConfig.executorService(ThreadPools.BACKGROUND.get());
            logConfig.installDefaultEventBus();
            onExtraInit();
        }
        // Room manager setup sits outside the main-process gate, so it runs in secondary processes
        // too.
        GoogleRoomManager.getLazyInstance().init();
    }

    public final void onExtraInit() {
    }

    @Override
    public void onAppReady(Application application) {
        super.onAppReady(application);
        // Client info is set up in any process. The block below runs only in the main process and
        // ends with crash reporting.
        ClientInfo.getInstance().init(application);
        if (ProcessUtils.isMainProcess()) {
            FrescoInitializer.init(application);
            ConfigManager.getInstance().load();
            CacheManager.getInstance().initCache();
            StartupTasks.run();
            initAppServices(application);
        }
        // The config request goes out in any process, after the main-process block has loaded the
        // local config.
        ConfigRequester.request(0);
    }

    @Override
    public void onSessionStart() {
        if (ProcessUtils.isMainProcess()) {
            LaunchHelper.launch(ResourceUtil.getApplication());
        }
    }

    @Override
    public void onLogin() {
        super.onLogin();
        // initCrashReport sets the crash user id once at startup; this call refreshes it with the
        // uid of each new login.
        CrashReport.setUserId(String.valueOf(LoginManager.getInstance().getUid()));
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    public final void initAppServices(Application application) {
        initCrashReport();
        onCoreInit();
    }

    public final void onCoreInit() {
    }

    public final void initCrashReport() {
        // Bugly strategy: the channel comes from InkeConfig's ad trace code. A null process name
        // turns upload off, because the comparison short-circuits to false.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ResourceUtil.getAppContext());
        strategy.setAppChannel(InkeConfig.getAdTraceCode());
        String processName = Processes.getProcessName();
        // Only the main process uploads crash data
        strategy.setUploadProcess(processName != null && processName.equals(ResourceUtil.getMainProcessName()));
        CrashReport.CrashHandleCallback callBack = new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    CrashLogger.writeLog(crashType, errorType, errorMessage, errorStack);
                    ComponentCenter.logDebug("*****Flush Before Crash!*****");
                    Log.appenderFlush(true);
                } catch (Exception e) {
                    ComponentCenter.logInfo(e.getMessage());
                }

                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }
        };
        strategy.setCrashHandleCallback(callBack);
        // The false argument turns Bugly's debug mode off.
        CrashReport.initCrashReport(ResourceUtil.getAppContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.setUserId(String.valueOf(LoginManager.getInstance().getUid()));
    }

    @Override
    public boolean isEnabled() {
        // Always true, so ComponentCenter never skips this component in any phase.
        return true;
    }
}
