/*
 * Checks and requests fine and coarse location permissions together.
 */
package lib.base.util.permission.location

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import app.base.common.util.system.permission.PermissionUtil

object LocationPermissionManager {
    /**
     * The answer reaches the activity's onRequestPermissionsResult with this code, so the activity
     * must match on 101.
     */
    private const val REQUEST_CODE = 101
    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun hasLocationPermission(): Boolean = PermissionUtil.hasPermissions(*permissions)

    fun requestLocationPermission(activity: Activity) {
        // Shows the system prompt and returns before the user answers.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }
}
