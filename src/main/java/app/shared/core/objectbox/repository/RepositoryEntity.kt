/*
 * Base for stored rows: an ObjectBox id, a unique key each subclass supplies, and a bit-flag state
 * in which isError reads bit 65536.
 */
package app.shared.core.objectbox.repository

import io.objectbox.annotation.Id

abstract class RepositoryEntity {

    @Id
    var id: Long = 0

    var unique: String = ""

    var fid: Int = 0

    var timestamp: Long = 0

    var _state: Int = 0

    var _error: String? = null

    val error: String
        get() = _error ?: ""

    val isError: Boolean
        get() = hasFlag(65536)

    abstract fun providerUnique(): String

    /**
     * Parsed as (_state and flag) == flag, so it is true only when every bit of flag is set, and
     * flag 0 always passes.
     */
    fun hasFlag(flag: Int): Boolean = _state and flag == flag

    fun isState(state: Int): Boolean = hasFlag(state)
}
