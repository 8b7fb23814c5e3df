/*
 * Volatile holder of host address lists keyed by slot number, empty until update replaces the
 * whole map.
 */
package lib.common.core.conn.host

import lib.link.core.conn.addr.RemoteSocketAddr

object SaHostStore {
    @Volatile
    var slotHosts: Map<Int, List<RemoteSocketAddr>> = emptyMap()
        private set

    @JvmStatic
    fun update(slotHosts: Map<Int, List<RemoteSocketAddr>>) {
        this.slotHosts = slotHosts
    }
}
