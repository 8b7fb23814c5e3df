/*
 * Looks up a manifest meta-data key as text, with a fallback.
 */
package lib.common.app.config

import android.content.pm.PackageManager
import sdk.base.core.context.GlobalContext

/**
 * Values the build puts in the application's meta-data.
 */
object AppConfig {

    @JvmStatic
    fun getString(key: String, defaultValue: String): String {
        val context = GlobalContext.getAppContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Numbers or booleans come back through toString; a missing key or an absent meta-data
        // bundle gives the default.
        return info.metaData?.get(key)?.toString() ?: defaultValue
    }
}
