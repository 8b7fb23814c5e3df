/*
 * Reads this package's versionName, giving an empty string when it is null.
 */
package app.base.core.common.util.info

import android.content.Context

object AppInfoUtils {

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
