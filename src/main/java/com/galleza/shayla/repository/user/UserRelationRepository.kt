/*
 * Stores one relation row per user and target in an ObjectBox box, through a reducer built lazily
 * over the parent social repository's store. save merges an incoming entity into the stored row
 * for the same target, so repeated uploads update that row and do not add another.
 */
package com.galleza.shayla.repository.user

import app.core.data.repository.base.BaseRepository
import app.lib.core.repository.base.QueryRequest
import app.lib.core.repository.base.RefreshRequest
import app.lib.core.store.reducer.ObjectboxReducer
import app.lib.core.store.reducer.UploadResult
import app.lib.core.store.reducer.toEntityList
import com.galleza.shayla.objectbox.impl.ObjectboxNotifier
import com.galleza.shayla.repository.entity.UserRelationEntity

class UserRelationRepository(val parent: UserSocialRepository) :
    BaseRepository<UserRelationEntity>(RelationNotifier()) {

    private val relationBox by lazy {
        ObjectboxReducer(
            parent.getStore().boxFor(UserRelationEntity::class.java),
            UserRelationEntity::class.java,
            notifier
        )
    }

    fun getBox() = relationBox

    fun getUserId() = parent.getUserId()

    fun getStore() = parent.getStore()

    override fun queryAll(uid: Int): List<UserRelationEntity> {
        return (relationBox.dispatch(QueryRequest(uid)).toEntityList())
    }

    override fun requestRefresh(uid: Int, uniqueId: String) {
        relationBox.dispatch(RefreshRequest(uid, uniqueId))
    }

    override fun save(value: UserRelationEntity) {
        var relation = value
        // An entity with no stored id takes over the stored row for the same uid and targetId, if
        // there is one. Its target, relation and greet are copied onto that row, so the stored id
        // is kept.
        if (relation.id <= 0) {
            relation =
                queryAll(relation.uid).firstOrNull { it.targetId == relation.targetId }?.apply {
                    targetId = value.targetId
                    this.relation = value.relation
                    greet = value.greet
                } ?: relation
        }

        // A null or blank relation is saved as the literal text "null", so the field is never
        // empty when stored.
        if (relation.relation.isNullOrBlank()) {
            relation.relation = "null"
        }
        relation.unique = relation.providerUnique()
        relationBox.dispatch(UploadResult(relation))
    }

    override fun findEntity(uid: Int, uniqueId: String): UserRelationEntity?
            = relationBox
            .dispatch(QueryRequest(uid, uniqueId))
            .find(uniqueId)
            .firstOrNull()

    class RelationNotifier : ObjectboxNotifier<UserRelationEntity>()
}
