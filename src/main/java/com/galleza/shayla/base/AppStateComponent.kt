/*
 * Registers itself for activity lifecycle callbacks in onCreate and from them tracks a weak
 * reference to the latest created or resumed activity and a count of started activities, posted to
 * startedCountState. Several JVM-named aliases expose the same two values to Java callers.
 */
package com.galleza.shayla.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import core.component.ComponentBase
import java.lang.ref.WeakReference

/**
 * Follows the activities of the process: the one on top, how many are started (0 means the app is
 * in the background) and the home screen once it exists.
 */
object AppStateComponent : ComponentBase(), Application.ActivityLifecycleCallbacks {

    @JvmStatic
    val instance: AppStateComponent
        get() = this

    /**
     * Weak, so a finished activity can still be collected; reads may return null.
     */
    private var currentRef: WeakReference<Activity>? = null

    /**
     * Rises on start and falls on stop; until callbacks are registered it stays 0, so the app
     * reads as backgrounded.
     */
    private var startedCount = 0

    private val startedCountLiveData = MutableLiveData<Int>()

    /**
     * The number of started activities, posted on every change.
     */
    @JvmStatic
    val startedCountState: LiveData<Int>
        get() = startedCountLiveData

    /**
     * Set by the home screen when it is created.
     */
    @JvmStatic
    val homeActivityState = MutableLiveData<WeakReference<FragmentActivity>>()

    /**
     * The JvmName keeps this getter from clashing with the getCurrentActivity function on the JVM.
     */
    @JvmStatic
    @get:JvmName("currentActivityValue")
    val currentActivity: Activity?
        get() = currentRef?.get()

    @JvmStatic
    fun currentActivity(): Activity? = currentActivity

    @JvmStatic
    fun getCurrentActivity(): Activity? = currentActivity

    /**
     * Same clash avoided here: the property getter would otherwise share the JVM name of
     * isBackgrounded().
     */
    @JvmStatic
    @get:JvmName("backgrounded")
    val isBackgrounded: Boolean
        get() = startedCount <= 0

    @JvmStatic
    fun isBackgrounded(): Boolean = isBackgrounded

    @JvmStatic
    fun isBackground(): Boolean = isBackgrounded

    override fun onCreate(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Set at creation as well as on resume, so a new activity is current before it reaches the
     * foreground.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentRef = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        startedCountLiveData.value = startedCount
    }

    override fun onActivityResumed(activity: Activity) {
        currentRef = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        startedCountLiveData.value = startedCount
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed activity is still current; a newer one set meanwhile
        // stays.
        if (currentRef?.get() === activity) {
            currentRef = null
        }
    }
}
