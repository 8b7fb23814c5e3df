/*
 * Permission result callbacks with empty defaults, so implementers override only the outcomes they
 * need.
 */
package app.crash

interface PermissionListener {
    fun onPermissionsGranted(perms: List<String>) {}

    fun onPermissionsDenied(perms: List<String>) {}
}
