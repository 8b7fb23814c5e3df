/*
 * Returns the app's own version name, or an empty string when the package lookup fails or no
 * version name is set.
 */
package base.sdk.core.basic.context.util

import android.content.Context
import android.content.pm.PackageManager

object AppInfoUtil {

    @JvmStatic
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
