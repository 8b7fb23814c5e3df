package core.base.common.repository.query

import app.core.data.repository.base.BaseRepository
import app.lib.core.store.reducer.queryFirst
import app.shared.core.objectbox.repository.RepositoryEntity

fun <T : RepositoryEntity> BaseRepository<T>.findByUid(uid: Int): T? = queryFirst(this, uid)
