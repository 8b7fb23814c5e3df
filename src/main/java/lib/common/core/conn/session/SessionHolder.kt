/*
 * Shared instance holding a volatile int session, zero until set.
 */
package lib.common.core.conn.session

class SessionHolder {
    @JvmField
    @Volatile
    var session: Int = 0

    companion object {
        @JvmField
        val instance = SessionHolder()
    }
}
