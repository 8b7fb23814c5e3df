/*
 * Static wrappers that forward permission checks, requests and results to PermissionHelper. Each
 * vararg is spread again with *, so the helper receives the same separate arguments. The result of
 * each call is returned unchanged.
 */
package app.base.common.util.system.permission

import android.app.Activity
import app.framework.core.base.util.permission.PermissionHelper

object PermissionUtil {

    @JvmStatic
    fun hasPermissions(vararg perms: String): Boolean = PermissionHelper.hasPermission(*perms)

    @JvmStatic
    fun requestPermissions(activity: Activity, rationale: String?, requestCode: Int, vararg perms: String) =
        PermissionHelper.requestPermission(activity, rationale, requestCode, *perms)

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, vararg receivers: Any) =
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, *receivers)
}
