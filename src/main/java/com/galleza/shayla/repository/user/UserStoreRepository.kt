/*
 * Runs every read and write of one entity type as a request dispatched to an ObjectboxReducer over
 * that type's box, with the store taken from the supplier only when the reducer is first needed.
 * Saves stamp each entity's unique from providerUnique before dispatch. Error states are pushed to
 * observers by emitting the uid's last row through the notifier given to the base class.
 */
package com.galleza.shayla.repository.user

import app.core.data.repository.base.BaseRepository
import app.core.data.repository.base.RemoveQuery
import app.lib.core.repository.base.QueryRequest
import app.lib.core.repository.base.RefreshRequest
import app.lib.core.store.reducer.ObjectboxReducer
import app.lib.core.store.reducer.SaveAlbumRequest
import app.lib.core.store.reducer.UploadResult
import app.lib.core.store.reducer.toEntityList
import app.shared.core.objectbox.repository.RepositoryEntity
import com.galleza.shayla.objectbox.impl.ObjectboxNotifier
import io.objectbox.BoxStore

/**
 * A repository of one entity type kept in the per-user store of the model repository.
 */
abstract class UserStoreRepository<T : RepositoryEntity>(
    private val clazz: Class<T>,
    private val store: () -> BoxStore
) : BaseRepository<T>(ObjectboxNotifier()) {

    private val storeBox by lazy { ObjectboxReducer(store().boxFor(clazz), clazz, notifier) }

    fun getBox() = storeBox

    override fun queryAll(uid: Int): List<T> = storeBox.dispatch(QueryRequest(uid)).toEntityList()

    override fun findEntity(uid: Int, uniqueId: String): T? =
        storeBox.dispatch(QueryRequest(uid, uniqueId)).find(uniqueId).firstOrNull()

    override fun requestRefresh(uid: Int, uniqueId: String) {
        storeBox.dispatch(RefreshRequest(uid, uniqueId))
    }

    override fun setErrorState(uid: Int, state: Int, error: String) {
        super.setErrorState(uid, state, error)
        // With no stored row for uid nothing is emitted here, so only the base class records the
        // error.
        queryAll(uid).lastOrNull()?.let {
            it._state = state
            it._error = error
            notifier.emit(it)
        }
    }

    override fun save(value: T) {
        value.unique = value.providerUnique()
        storeBox.dispatch(UploadResult(value))
    }

    override fun remove(id: Int, uniqueId: String) {
        storeBox.dispatch(RemoveQuery(id, uniqueId))
    }

    /**
     * Replaces the rows of uid with list.
     */
    fun saveAll(uid: Int, list: List<T>) {
        list.forEach { it.unique = it.providerUnique() }
        storeBox.dispatch(RefreshRequest(uid, null, false))
        // An empty list sends no SaveAlbumRequest; every stored row of uid is removed one by one
        // instead.
        if (list.isEmpty()) {
            queryAll(uid).forEach { remove(uid, it.unique) }
        } else {
            storeBox.dispatch(SaveAlbumRequest(list))
        }
    }
}
