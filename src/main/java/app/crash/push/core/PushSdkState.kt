package app.crash.push.core

/**
 * Whether a vendor push SDK has already put the current push in the notification bar itself, in
 * which case the app shows no second notification for it.
 */
object PushSdkState {
    @Volatile
    private var notifiedBySdk = false

    @JvmStatic
    fun isNotifiedBySdk(): Boolean = notifiedBySdk

    @JvmStatic
    fun setNotifiedBySdk(notified: Boolean) {
        notifiedBySdk = notified
    }
}
