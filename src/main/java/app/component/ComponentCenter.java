/*
 * Central registry that drives every app component through its lifecycle. A fixed list is built
 * once in the static initializer, and each fan-out method walks it in list order. The attach,
 * create, ready, app start, session start and callback passes skip components whose isEnabled() is
 * false; the login, logout and stop passes call every component. Only the attach, create and ready
 * passes catch and log a component's failure so the rest still run. initApp also wires shared
 * services: component callbacks, login listeners, the OkHttp client and activity lifecycle
 * callbacks. The flags appInitialized, startedOnce and sessionStarted keep the one-shot passes
 * from repeating.
 */
package app.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galleza.shayla.GiftResourceManager;
import com.galleza.shayla.ImComponent;
import com.galleza.shayla.MiddleGroundComponent;
import com.galleza.shayla.RouterComponent;
import com.galleza.shayla.base.AppStateComponent;
import com.galleza.shayla.base.CacheComponent;
import com.galleza.shayla.base.LocationComponent;
import com.galleza.shayla.link.LinkAlertManager;
import com.galleza.shayla.link.beautyres.BeautyFilterResourceManager;
import com.galleza.shayla.link.beautyres.BeautyStickerResManager;
import com.galleza.shayla.networkretrofit.NetworkRetrofitComponent;
import com.galleza.shayla.voice.component.MeetLiveComponent;
import com.quavatro.ingkee.conn.ConnectionComponent;
import com.quavatro.ingkee.ikdnsoptimize.adapter.DnsOptimizeAdapter;

import app.GlobalComponent;
import app.HttpConfigurator;
import app.crash.LogUploader;
import app.MainComponent;
import app.doraemon.DoraemonComponent;
import app.feature.init.FeatureInitComponent;
import i.i.c.f2.like.MatchNoticeManager;
import app.network.HttpClientFactory;
import app.plugin.PluginComponent;
import app.repository.UserModuleInit;
import app.service.ServiceComponent;
import app.startup.AppInitModule;
import app.viewmodel.ViewModelStoreHolder;
import core.CoreComponent;
import core.base.utils.collection.CollectionUtils;
import core.base.utils.flag.FlagUtils;
import core.component.ComponentBase;
import app.atom.AtomComponent;
import core.component.extra.ExtraComponent;
import app.login.LoginListenerAdapter;
import app.login.LoginManager;
import core.component.process.ProcessUtils;
import core.component.start.StartFlags;
import app.activity.ActivityTracker;
import app.log.Logger;
import core.network.http.HttpClientHolder;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class ComponentCenter {
    /**
     * Fixed-size list from Arrays.asList that mixes fresh instances with INSTANCE singletons. Its
     * order is the order in which every pass calls the components.
     */
    public static final List<? extends ComponentBase> components;
    /**
     * Set at the start of initApp, so any later initApp call returns without touching components.
     */
    public static volatile boolean appInitialized;
    /**
     * compareAndSet from false to true lets only the first startAllComponents call through. The
     * flag is also set in non-main processes, where that pass then does nothing.
     */
    public static final AtomicBoolean startedOnce;
    /**
     * True once startSession has run. It is cleared on logout so the next startSession call fires
     * onSessionStart again.
     */
    public static volatile boolean sessionStarted;

    /**
     * Raw List. Callers cast each element to ComponentBase.
     */
    public static List getComponents() {
        return components;
    }

    /**
     * Stores the flag and echoes the argument back.
     */
    public static boolean setSessionStarted(boolean started) {
        ComponentCenter.sessionStarted = started;
        return started;
    }

    /**
     * Each single-component wrapper from here on returns without calling its hook when isEnabled()
     * is false.
     */
    public static void startComponent(ComponentBase component) {
        if (!component.isEnabled()) {
            return;
        }

        component.onSessionStart();
    }

    public static void attachComponent(Context context, ComponentBase component) {
        if (!component.isEnabled()) {
            return;
        }

        component.onAppAttach(context);
    }

    public static void createComponent(Application application, ComponentBase component) {
        if (!component.isEnabled()) {
            return;
        }

        component.onAppCreate(application);
    }

    public static void readyComponent(Application application, ComponentBase component) {
        if (!component.isEnabled()) {
            return;
        }

        component.onAppReady(application);
    }

    public static void initComponent(ComponentBase component) {
        if (!component.isEnabled()) {
            return;
        }

        component.onAppStart();
    }

    public static void registerCallbacks(Application application, ComponentBase component) {
        if (!component.isEnabled()) {
            return;
        }

        // Registers the component itself for Android configuration and memory callbacks, which
        // requires ComponentBase to be a ComponentCallbacks.
        application.registerComponentCallbacks(component);
    }

    /**
     * Messages are dropped while Logger.getInstance() returns null, so logging from early phases
     * can be lost without a trace.
     */
    public static void logInfo(String message) {
        if (Logger.getInstance() == null) {
            return;
        }

        Logger.info(message);
    }

    public static void logDebug(String message) {
        if (Logger.getInstance() == null) {
            return;
        }

        Logger.debug(message);
    }

    static {
        // 28 components, in the order every pass visits them. Moving an entry changes when its
        // hooks run relative to the others.
        components = Arrays.asList(new AtomComponent(), new RecorderComponent(),
                new NetworkRetrofitComponent(), new AppBootComponent(), new MeetLiveComponent(),
                new UserModuleInit(), new FeatureInitComponent(), new AppInitModule(),
                new ServiceComponent(), new ExtraComponent(), new ConnectionComponent(),
                ImComponent.INSTANCE, new LogUploader(), new PluginComponent(), new CoreComponent(),
                new MainComponent(), new RouterComponent(),
                DoraemonComponent.INSTANCE, AppStateComponent.INSTANCE, LocationComponent.INSTANCE,
                GiftResourceManager.INSTANCE, GlobalComponent.INSTANCE, LinkAlertManager.INSTANCE,
                BeautyFilterResourceManager.INSTANCE, BeautyStickerResManager.INSTANCE, CacheComponent.INSTANCE,
                MiddleGroundComponent.INSTANCE, SupportComponent.INSTANCE);
        startedOnce = new AtomicBoolean(false);
    }

    public static void attachAllComponents(Context context) {
        Iterator iterator = ComponentCenter.getComponents().iterator();
        while (iterator.hasNext()) {
            Object component = iterator.next();
            // A Throwable from one component is logged with its simple class name, and the loop
            // moves on to the next component.
            try {
                ComponentCenter.attachComponent(context, ((ComponentBase) component));
            } catch (Throwable e) {
                ComponentCenter.logInfo(String.format("<ComponentCenter> onAppAttach [error occurs] %s",
                        new Object[]{((ComponentBase) component).getClass().getSimpleName()}));
            }
        }
    }

    public static void createAllComponents(Application application) {
        Iterator iterator = ComponentCenter.getComponents().iterator();
        while (iterator.hasNext()) {
            Object component = iterator.next();
            try {
                ComponentCenter.createComponent(application, ((ComponentBase) component));
            } catch (Throwable e) {
                ComponentCenter.logInfo(String.format("<ComponentCenter> onAppCreate [error occurs] %s",
                        new Object[]{((ComponentBase) component).getClass().getSimpleName()}));
            }
        }
    }

    public static void initApp(final Application application) {
        if (ComponentCenter.appInitialized) {
            return;
        }

        // The flag is set before any component runs, so a component that fails in this pass is not
        // retried by a later initApp call.
        ComponentCenter.appInitialized = true;
        Iterator iterator = ComponentCenter.components.iterator();
        while (iterator.hasNext()) {
            Object component = iterator.next();
            try {
                ComponentCenter.readyComponent(application, ((ComponentBase) component));
            } catch (Throwable e) {
                ComponentCenter.logInfo(String.format("<ComponentCenter> onAppReady [error occurs] %s",
                        new Object[]{((ComponentBase) component).getClass().getSimpleName()}));
            }
        }

        // onAppStart is fanned out from here only when the APP_START start flag is enabled;
        // otherwise this pass skips it.
        if (FlagUtils.isEnabled(StartFlags.APP_START)) {
            ComponentCenter.startAllComponents();
        }

        // Registration has no try/catch, so a failure here aborts the rest of initApp.
        Iterator callbackIterator = ComponentCenter.components.iterator();
        while (callbackIterator.hasNext()) {
            Object component = callbackIterator.next();
            ComponentCenter.registerCallbacks(application, ((ComponentBase) component));
        }

        if (ProcessUtils.isMainProcess()) {
            // Login fan-out is wired only in the main process. onLogin and onLogout reach every
            // component with no isEnabled check and no per-component error handling.
            LoginManager.getInstance().addListener(new LoginListenerAdapter() {
                public void afterLogin() {
                    Iterator iterator = ComponentCenter.getComponents().iterator();
                    while (iterator.hasNext()) {
                        Object component = iterator.next();
                        ((ComponentBase) component).onLogin();
                    }
                }

                public void afterLogout() {
                    Iterator iterator = ComponentCenter.getComponents().iterator();
                    while (iterator.hasNext()) {
                        Object component = iterator.next();
                        ((ComponentBase) component).onLogout();
                    }

                    // Clearing the flag lets the next startSession call run the session pass
                    // again.
                    ComponentCenter.setSessionStarted(false);
                }
            });
        }

        // Builds the shared OkHttp client. The debug network interceptor sees each network-level
        // request, while the debug interceptor wraps the whole call. Either one is skipped when
        // DoraemonComponent returns null.
        HttpClientFactory httpClientFactory = HttpClientFactory.INSTANCE;
        OkHttpClient.Builder builder = httpClientFactory.newBuilder();
        Interceptor interceptor = DoraemonComponent.getDebugNetworkInterceptor();
        if (interceptor != null) {
            builder.addNetworkInterceptor(interceptor);
        }

        interceptor = DoraemonComponent.getDebugInterceptor();
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        HttpConfigurator.configure(application, builder);
        // DnsOptimizeAdapter turns the configured builder into the client, with the factory's
        // applyClient as a callback. HttpClientHolder then publishes the result.
        OkHttpClient client = DnsOptimizeAdapter.build(application, builder, httpClientFactory::applyClient);
        HttpClientHolder.init(client, application);
        // Activity callbacks are registered in every process. Resume shows the match notice and
        // attaches the tracker, pause detaches both, and stop flushes the logger and releases the
        // tracker's hold on the activity.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPaused(Activity activity) {
                MatchNoticeManager.INSTANCE.detach(activity);
                ActivityTracker.instance.detach(activity);
            }

            public void onActivityResumed(Activity activity) {
                MatchNoticeManager.INSTANCE.showNotice(activity);
                ActivityTracker.instance.attach(activity);
            }

            public void onActivityStopped(Activity activity) {
                Logger.flush();
                ActivityTracker.instance.release(activity);
            }

            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
            }
        });
    }

    public static void startSession() {
        // sessionStarted is set before the main-process check. In other processes the session is
        // therefore marked started without any component being called.
        if (ComponentCenter.sessionStarted) {
            return;
        }

        ComponentCenter.sessionStarted = true;
        if (!ProcessUtils.isMainProcess()) {
            return;
        }

        Iterator iterator = ComponentCenter.components.iterator();
        while (iterator.hasNext()) {
            Object component = iterator.next();
            ComponentCenter.startComponent(((ComponentBase) component));
        }
    }

    public static void startAllComponents() {
        if (!ComponentCenter.startedOnce.compareAndSet(false, true)) {
            return;
        }

        if (!ProcessUtils.isMainProcess()) {
            return;
        }

        Iterator iterator = ComponentCenter.components.iterator();
        while (iterator.hasNext()) {
            Object component = iterator.next();
            ComponentCenter.initComponent(((ComponentBase) component));
        }
    }

    public static void stopAllComponents() {
        // Returns early on an empty list. Otherwise every component's onAppStop runs, with no
        // isEnabled check or error handling, and then the shared ViewModel store is cleared.
        List list = ComponentCenter.components;
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        Iterator iterator = ComponentCenter.components.iterator();
        while (iterator.hasNext()) {
            Object component = iterator.next();
            ((ComponentBase) component).onAppStop();
        }

        ViewModelStoreHolder.clearSharedStore();
    }
}
