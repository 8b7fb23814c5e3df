package app.avatar

/**
 * The permission check for callers that need none: always granted.
 */
fun noCheckPermission(request: Boolean): Boolean = true
