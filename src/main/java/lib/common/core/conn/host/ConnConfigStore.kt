/*
 * Holds the latest ConnConfig, null until update first runs; volatile makes each write visible
 * across threads.
 */
package lib.common.core.conn.host

import com.quavatro.ingkee.conn.config.ConnConfig

object ConnConfigStore {
    @Volatile
    var config: ConnConfig? = null
        private set

    @JvmStatic
    fun update(config: ConnConfig) {
        this.config = config
    }
}
