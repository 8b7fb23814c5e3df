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

    abstract fun providerUnique(): String

    fun isState(state: Int): Boolean = _state == state
}
