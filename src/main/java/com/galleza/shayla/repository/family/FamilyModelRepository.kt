/*
 * Keeps one process-wide repository whose ObjectBox store lives in a directory named after the
 * user id. Its box strategy handles save, remove and lookup of family entities. Member and
 * relation repositories are built lazily from it and open boxes in the same store. Saving merges
 * an incoming family into a stored one with the same fid and unique key. observeFamily only yields
 * data once strategy has been assigned from outside.
 */
package com.galleza.shayla.repository.family

import android.content.Context
import app.log.Logger
import app.login.UserManager
import app.core.data.repository.base.BaseRepository
import app.core.data.repository.base.FindQuery
import app.core.data.repository.base.RemoveQuery
import app.repository.RepositoryContext
import app.common.core.repository.objectbox.MyObjectBox
import app.core.data.store.box.BoxStrategy
import app.lib.core.store.reducer.UploadResult
import com.galleza.shayla.logMessage
import com.galleza.shayla.objectbox.impl.ObjectboxNotifier
import com.galleza.shayla.objectbox.impl.ObjectboxStrategy
import com.galleza.shayla.repository.entity.FamilyModelEntity
import com.galleza.shayla.repository.entity.FamilyRelationEntity
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import java.io.File
import rx.Observable

class FamilyModelRepository private constructor(val context: Context) : BaseRepository<FamilyModelEntity>(Notifier()) {

    companion object {

        private lateinit var repository: FamilyModelRepository

        @Synchronized
        fun get(context: Context? = RepositoryContext.appContext): FamilyModelRepository {
            if (context == null) {
                throw IllegalArgumentException("ctx must not be null.")
            }
            if (!::repository.isInitialized) {
                repository = FamilyModelRepository(context)
            }
            return repository
        }
    }

    class Notifier : ObjectboxNotifier<FamilyModelEntity>()

    /**
     * Read once on first access, so the store name and directory stay tied to the uid seen then,
     * even if the logged-in user changes later.
     */
    val me: Int by lazy {
        UserManager.ins().uid
    }

    val name by lazy {
        "Family_Repository_$me"
    }

    val objectbox: BoxStore by lazy {
        MyObjectBox.builder().apply {
            androidContext(context)
            directory(File(context.filesDir, "objectbox/$name"))
        }.build()
    }

    val reducer: BoxStrategy<FamilyModelEntity> by lazy {
        BoxStrategy(
            objectbox.boxFor(FamilyModelEntity::class.java),
            FamilyModelEntity::class.java,
            notifier
        )
    }

    val memberRepository by lazy {
        FamilyMemberRepository(this)
    }

    val relationRepository by lazy {
        FamilyRelationRepository(this)
    }

    fun setRelationStrategy(strategy: ObjectboxStrategy<FamilyRelationEntity>) {
        // No-op.
    }

    var strategy: ObjectboxStrategy<FamilyModelEntity>? = null

    // Opens the store; on failure deletes its files and rethrows.
    fun openStore() {
        try {
            // Touching the lazy property builds the store. A Kotlin lazy whose initializer throws
            // stays uninitialized, so after the files are deleted a later access tries to build
            // the store again.
            objectbox
        } catch (e: DbException) {
            val message = e.toString()
            Logger.d(logMessage(message))
            deleteDatabase(context)
            throw e
        }
    }

    // Clears a static set in BoxStore by reflection, then deletes the store files.
    fun deleteDatabase(context: Context) {
        try {
            val clazz = BoxStore::class.java
            val field = clazz.getDeclaredField("openFiles")
            field.isAccessible = true
            Logger.d(logMessage("deleteWithReflection 2"))

            (field.get(null) as java.util.Set<String>).apply {
                synchronized(this) {
                    if (!isEmpty()) {
                        clear()
                    }
                    (this as Object).notifyAll()
                }
            }

            BoxStore.deleteAllFiles(context, name)
        } catch (e: Exception) {
            Logger.d(logMessage(e.toString()))
        }
    }

    fun observeFamily(fid: Int): Observable<FamilyModelWrapper> {
        // While strategy is null the result is an error Observable. Each emitted entity gets state
        // -1 when it has flag 65536, otherwise 0, and carries its own error text.
        return strategy?.observer(fid)?.map {
            FamilyModelWrapper(family = it).apply {
                state = if (it.hasFlag(65536)) -1 else 0
                error = it.error
            }
        } ?: Observable.error(Throwable("please init family repo first.fid = $fid"))
    }

    override fun remove(id: Int, uniqueId: String) {
        reducer.put(RemoveQuery(id, uniqueId))
    }

    @Synchronized
    override fun save(value: FamilyModelEntity) {
        // Each incoming member gets the family's fid, its own unique key and the current time, and
        // any stored member with that fid and key is removed first.
        val realValue = value.apply {
            members.forEach {
                it.fid = fid
                it.unique = it.providerUnique()
                it.timestamp = System.currentTimeMillis()
                memberRepository.remove(it.fid, it.unique)
            }
        }.let {
            // With no id yet, a stored family with the same fid and unique key is updated in
            // place. For example, with id 0 and fid 12, a stored match takes the incoming fields
            // but keeps its own id, and its old members are removed and replaced by the incoming
            // list.
            if (it.id <= 0) {
                val client = findByUnique(it.fid, it.providerUnique())
                if (client != null) {
                    client.apply {
                        //family
                        name = it.name
                        portrait = it.portrait
                        description = it.description
                        //owner
                        oUid = it.oUid
                        oName = it.oName
                        oGender = it.oGender
                        oPortrait = it.oPortrait
                        //os
                        mCount = it.mCount
                        rWeek = it.rWeek
                        rTotal = it.rTotal
                        mLimit = it.mLimit
                        fLevel = it.fLevel
                        flTotal = it.flTotal
                        flCurrentLevelMax = it.flCurrentLevelMax

                        // Inside forEach, it is the stored member; after the loop, it is the
                        // incoming family again.
                        members.forEach {
                            memberRepository.remove(it.fid, it.unique)
                        }
                        members.reset()

                        if (it.members.isNotEmpty()) {
                            members.addAll(it.members)
                        }

                        //self
                        vDay = it.vDay
                        vWeek = it.vWeek
                        vTotal = it.vTotal
                        isMember = it.isMember
                        role = it.role
                        isSignIn = it.isSignIn
                        status = it.status
                    }
                } else {
                    it
                }
            } else {
                it
            }
        }

        // Either the updated stored record or the incoming value is sent as an upload.
        reducer.put(UploadResult(realValue))
    }

    fun saveFamily(value: FamilyModelEntity) = save(value)

    override fun findByUnique(id: Int, uniqueId: String): FamilyModelEntity? {
        return reducer.put(
            FindQuery(
                id,
                uniqueId
            )
        ).get(id.toString()).firstOrNull()
    }
}
