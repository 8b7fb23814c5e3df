/*
 * Returns the repository's entity for a uid, or null, by delegating to findByUid.
 */
package app.lib.core.store.reducer

import app.core.data.repository.base.BaseRepository
import app.shared.core.objectbox.repository.RepositoryEntity

fun <T : RepositoryEntity> queryFirst(repository: BaseRepository<T>, uid: Int): T? =
    repository.findByUid(uid)
