/*
 * Returns the current activity as a FragmentActivity, or null for any other kind, and reads the
 * running task list from the system ActivityManager.
 */
package com.galleza.shayla

import android.app.ActivityManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.base.AppStateComponent
import sdk.base.core.context.GlobalContext

fun getTopActivity(): FragmentActivity? = AppStateComponent.currentActivity() as? FragmentActivity

@Suppress("DEPRECATION")
fun runningTasks(maxNum: Int): List<ActivityManager.RunningTaskInfo>? {
    val manager = GlobalContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    // getRunningTasks is deprecated, and on newer Android versions it returns only the caller's
    // own tasks.
    return manager?.getRunningTasks(maxNum)
}
