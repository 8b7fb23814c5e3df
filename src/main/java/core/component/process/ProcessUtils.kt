/*
 * Finds the current process name and caches it. On API 28 and above it comes from
 * Application.getProcessName; otherwise it comes from the running-process entry whose pid matches
 * this process. The process counts as main when its name equals the package name.
 */
package core.component.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import sdk.base.core.context.GlobalContext

object ProcessUtils {

    /**
     * Volatile, so a name cached on one thread is visible to others.
     */
    @Volatile
    private var processName: String? = null

    @JvmStatic
    fun getProcessName(context: Context): String? {
        // Only a non-null name is cached, so a null result is looked up again on the next call.
        processName?.let { return it }
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else null
        val resolved = name ?: (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.runningAppProcesses
            ?.firstOrNull { it.pid == Process.myPid() }
            ?.processName
        processName = resolved
        return resolved
    }

    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        // An unknown name counts as the main process.
        val name = getProcessName(context) ?: return true
        return name == context.packageName
    }

    @JvmStatic
    fun isMainProcess(): Boolean = isMainProcess(GlobalContext.getAppContext())
}
