/*
 * Keeps a user's album photos in an ObjectBox box and handles queries, refreshes, album saves and
 * error marking by dispatching request objects to a reducer. The reducer is built lazily from the
 * parent's store and shares the PhotoNotifier handed to the base repository.
 */
package com.galleza.shayla.repository.user

import app.core.data.repository.base.BaseRepository
import app.lib.core.repository.base.QueryRequest
import app.lib.core.repository.base.RefreshRequest
import app.lib.core.store.reducer.ObjectboxReducer
import app.lib.core.store.reducer.SaveAlbumRequest
import app.lib.core.store.reducer.toEntityList
import com.galleza.shayla.objectbox.impl.ObjectboxNotifier
import com.galleza.shayla.repository.entity.UserPhotoEntity

class UserPhotoRepository(val parent: UserModelRepository) :
    BaseRepository<UserPhotoEntity>(PhotoNotifier()) {

    /**
     * The parent's store is not touched until the first call that needs this reducer.
     */
    private val photoBox by lazy {
        ObjectboxReducer(
            parent.store.boxFor(UserPhotoEntity::class.java),
            UserPhotoEntity::class.java,
            notifier
        )
    }

    fun getBox() = photoBox

    override fun queryAll(uid: Int): List<UserPhotoEntity> {
        return (photoBox.dispatch(QueryRequest(uid)).toEntityList())
    }

    override fun setErrorState(uid: Int, errorState: Int, error: String) {
        super.setErrorState(uid, errorState, error)
        val photos = queryAll(uid)
        // Every photo for the uid gets the error fields in memory, but only the last one is
        // emitted, so one notification covers the album; an empty album emits nothing.
        if (photos.isNotEmpty()) {
            photos.forEach {
                it._state = errorState
                it._error = error
            }
            (notifier).emit(photos.last())
        }
    }

    override fun requestRefresh(uid: Int, uniqueId: String) {
        photoBox.dispatch(RefreshRequest(uid, uniqueId))
    }

    fun saveAlbum(uid: Int, album: List<UserPhotoEntity>) {
        // The uid-wide refresh request, with a null unique id, is dispatched before the new album
        // is saved.
        photoBox.dispatch(RefreshRequest(uid, null, false))
        photoBox.dispatch(SaveAlbumRequest(album))
    }

    override fun findEntity(uid: Int, uniqueId: String): UserPhotoEntity? {
        return photoBox.dispatch(QueryRequest(uid, uniqueId)).find(uniqueId).firstOrNull()
    }

    class PhotoNotifier : ObjectboxNotifier<UserPhotoEntity>()
}
