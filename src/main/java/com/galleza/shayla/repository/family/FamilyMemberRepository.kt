/*
 * Stores family member entities in a box of the parent repository's BoxStore, so members share
 * that per-user store. Removal and lookup are both sent as queries through the lazily built
 * BoxStrategy.
 */
package com.galleza.shayla.repository.family

import app.core.data.repository.base.BaseRepository
import app.core.data.repository.base.FindQuery
import app.core.data.repository.base.RemoveQuery
import app.core.data.store.box.BoxStrategy
import com.galleza.shayla.objectbox.impl.ObjectboxNotifier
import com.galleza.shayla.repository.entity.FamilyMemberEntity

class FamilyMemberRepository(private val parent: FamilyModelRepository) : BaseRepository<FamilyMemberEntity>(Notifier()) {

    class Notifier : ObjectboxNotifier<FamilyMemberEntity>()

    val reducer: BoxStrategy<FamilyMemberEntity> by lazy {
        BoxStrategy(
            parent.objectbox.boxFor(FamilyMemberEntity::class.java),
            FamilyMemberEntity::class.java,
            notifier
        )
    }

    override fun remove(id: Int, uniqueId: String) {
        reducer.put(RemoveQuery(id, uniqueId))
    }

    override fun findByUnique(id: Int, uniqueId: String): FamilyMemberEntity? {
        // The query result is read under the id as a string, and the first match is returned, or
        // null when none is found.
        return reducer.put(
            FindQuery(
                id,
                uniqueId
            )
        ).get(id.toString()).firstOrNull()
    }
}
