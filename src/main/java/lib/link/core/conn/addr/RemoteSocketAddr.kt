/*
 * A host and port pair compared by value.
 */
package lib.link.core.conn.addr

data class RemoteSocketAddr(val host: String, val port: Int)
