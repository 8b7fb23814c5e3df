/*
 * Volatile holder of a host address list, empty until update replaces it whole.
 */
package lib.common.core.conn.host

import lib.link.core.conn.addr.RemoteSocketAddr

object UaHostStore {
    @Volatile
    var hosts: List<RemoteSocketAddr> = emptyList()
        private set

    @JvmStatic
    fun update(hosts: List<RemoteSocketAddr>) {
        this.hosts = hosts
    }
}
