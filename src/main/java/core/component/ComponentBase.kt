/*
 * Gives app components a set of lifecycle entry points: attach, create, ready, start, session
 * start, login, logout and stop. Each entry point fans out to empty hooks that a subclass
 * overrides. The Application passed to onAppCreate is kept so that onAppStart can hand it on
 * later. The memory and configuration callbacks from ComponentCallbacks2 do nothing by default.
 */
package core.component

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration

abstract class ComponentBase : ComponentCallbacks2 {

    /**
     * Set only by onAppCreate. Before that, onAppStart skips onAppStart(Application) but still
     * calls the other two hooks.
     */
    private var createdWith: Application? = null

    open fun isEnabled(): Boolean = true

    fun getSimpleName(): String = javaClass.simpleName

    open fun onAppAttach(context: Context) {
        attachBaseContext(context)
        onAttachBaseContext(context)
    }

    open fun attachBaseContext(context: Context) {}

    open fun onAttachBaseContext(context: Context) {}

    /**
     * An override that doesn't call super leaves createdWith null and skips all five hooks below.
     */
    open fun onAppCreate(application: Application) {
        createdWith = application
        onCreate(application)
        onApplicationCreate(application)
        onInit(application)
        // The cast selects the Context overload, so both onInit variants run, with the Application
        // one first.
        onInit(application as Context)
        init(application)
    }

    open fun onCreate(application: Application) {}

    open fun onApplicationCreate(application: Application) {}

    open fun onInit(application: Application) {}

    open fun onInit(context: Context) {}

    open fun init(application: Application) {}

    open fun onAppReady(application: Application) {
        onAppLaunched(application)
    }

    open fun onAppLaunched(application: Application) {}

    open fun onAppStart() {
        createdWith?.let { onAppStart(it) }
        onAppStartUp()
        onAppStartPermissionGranted()
    }

    open fun onAppStart(application: Application) {}

    open fun onAppStartUp() {}

    open fun onAppStartPermissionGranted() {}

    open fun onSessionStart() {
        reconnect()
        onHeartbeat()
    }

    open fun reconnect() {}

    open fun onHeartbeat() {}

    /**
     * onLoginStateChanged fires on both login and logout, before onReload here and before
     * onRelease in onLogout.
     */
    open fun onLogin() {
        onLoginStateChanged()
        onReload()
    }

    open fun onLogout() {
        onLoginStateChanged()
        onRelease()
    }

    open fun onLoginStateChanged() {}

    open fun onReload() {}

    open fun onRelease() {}

    open fun onAppStop() {
        onDestroy()
    }

    open fun onDestroy() {}

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onLowMemory() {}

    override fun onTrimMemory(level: Int) {}
}
