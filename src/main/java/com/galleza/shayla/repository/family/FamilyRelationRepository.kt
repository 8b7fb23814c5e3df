/*
 * Stores family relation entities in a box of the parent repository's BoxStore, so relations share
 * that per-user store. Removal and lookup both go through the lazily built BoxStrategy as queries.
 */
package com.galleza.shayla.repository.family

import app.core.data.repository.base.BaseRepository
import app.core.data.repository.base.FindQuery
import app.core.data.repository.base.RemoveQuery
import app.core.data.store.box.BoxStrategy
import com.galleza.shayla.objectbox.impl.ObjectboxNotifier
import com.galleza.shayla.repository.entity.FamilyRelationEntity

class FamilyRelationRepository(val parent: FamilyModelRepository) : BaseRepository<FamilyRelationEntity>(Notifier()) {

    class Notifier : ObjectboxNotifier<FamilyRelationEntity>()

    val reducer: BoxStrategy<FamilyRelationEntity> by lazy {
        BoxStrategy(
            parent.objectbox.boxFor(FamilyRelationEntity::class.java),
            FamilyRelationEntity::class.java,
            notifier
        )
    }

    override fun remove(id: Int, uniqueId: String) {
        reducer.put(RemoveQuery(id, uniqueId))
    }

    override fun findByUnique(id: Int, uniqueId: String): FamilyRelationEntity? {
        // Unlike the family and member lookups, the result is read under the uniqueId key rather
        // than the id, giving null when nothing matches.
        return reducer.put(
            FindQuery(id, uniqueId)
        ).get(uniqueId).firstOrNull()
    }
}
