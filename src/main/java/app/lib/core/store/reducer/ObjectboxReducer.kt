/*
 * Applies store actions to an ObjectBox box of repository entities and reports the affected rows
 * in a StoreResult keyed by string. dispatch is synchronized and picks the handler by action type;
 * put and reduce are aliases for it, and an unknown action yields an empty result. Rows are
 * matched by unique id when one is given, else by an owner id read reflectively through ownerOf.
 * Writes reset or set the state and error fields before saving, and the notifier then receives at
 * most one entity per call.
 */
package app.lib.core.store.reducer

import app.core.data.repository.base.RemoveQuery
import app.lib.core.repository.base.QueryRequest
import app.lib.core.repository.base.RefreshRequest
import app.shared.core.objectbox.repository.RepositoryEntity
import com.galleza.shayla.objectbox.impl.ObjectboxNotifier
import io.objectbox.Box

open class ObjectboxReducer<T : RepositoryEntity>(
    val box: Box<T>,
    val clazz: Class<T>,
    val notifier: ObjectboxNotifier<T>
) {

    @Synchronized
    fun dispatch(action: StoreAction): StoreResult<T> {
        return when (action) {
            is QueryRequest -> query(action.uid, action.uniqueId)
            is RefreshRequest -> refresh(action)
            is UploadResult<*> -> upload(clazz.cast(action.value))
            is RemoveQuery -> remove(action.id, action.uniqueId)
            is SaveAlbumRequest<*> -> saveAll(action.album.map { clazz.cast(it) })
            else -> StoreResult()
        }
    }

    fun put(action: StoreAction): StoreResult<T> = dispatch(action)

    fun reduce(action: StoreAction): StoreResult<T> = dispatch(action)

    private fun select(uid: Int, uniqueId: String?): List<T> {
        // A non-blank uniqueId takes precedence and uid is then ignored; the filter runs in memory
        // over the entities in the box.
        return box.query().filter { entity ->
            if (!uniqueId.isNullOrBlank()) entity.unique == uniqueId else ownerOf(entity) == uid
        }.build().find()
    }

    private fun query(uid: Int, uniqueId: String?): StoreResult<T> {
        val rows = select(uid, uniqueId)
        // The same rows are filed under both the uid string and the uniqueId, so a caller can look
        // them up by either.
        return StoreResult(mapOf(uid.toString() to rows, (uniqueId ?: "") to rows))
    }

    private fun refresh(action: RefreshRequest): StoreResult<T> {
        val rows = select(action.uid, action.uniqueId)
        rows.forEach {
            // Each matched row is marked REFRESHING with its error cleared before saving; upload
            // and saveAll set the state back to 0.
            it._state = REFRESHING
            it._error = null
        }
        box.put(rows)
        if (action.notify && rows.isNotEmpty()) {
            notifier.emit(rows.last())
        }
        return StoreResult(mapOf(action.uid.toString() to rows, (action.uniqueId ?: "") to rows))
    }

    private fun upload(value: T): StoreResult<T> {
        if (value.unique.isBlank()) {
            value.unique = value.providerUnique()
        }
        // An entity without a positive id takes the id of a stored row with the same unique value,
        // so put overwrites that row instead of inserting another.
        if (value.id <= 0) {
            box.query().filter { it.unique == value.unique }.build().findFirst()?.let {
                value.id = it.id
            }
        }
        value._state = 0
        value._error = null
        box.put(value)
        notifier.emit(value)
        return StoreResult(mapOf(value.unique to listOf(value)))
    }

    private fun remove(id: Int, uniqueId: String): StoreResult<T> {
        val rows = select(id, uniqueId)
        box.remove(rows)
        return StoreResult(mapOf(id.toString() to rows, uniqueId to rows))
    }

    private fun saveAll(values: List<T>): StoreResult<T> {
        // For each owner present in values, that owner's stored rows whose ids are not among
        // values are deleted first, so the owner's stored set ends up matching the new list.
        values.map { ownerOf(it) }.distinct().forEach { owner ->
            val kept = values.map { it.id }.toSet()
            box.remove(select(owner, null).filter { it.id !in kept })
        }
        values.forEach {
            if (it.unique.isBlank()) {
                it.unique = it.providerUnique()
            }
            it._state = 0
            it._error = null
        }
        box.put(values)
        values.lastOrNull()?.let { notifier.emit(it) }
        // Results are grouped by owner uid string, whereas upload keys its result by unique value.
        return StoreResult(values.groupBy { ownerOf(it).toString() })
    }

    companion object {
        const val REFRESHING = 1

        fun ownerOf(entity: Any): Int {
            // Looks up a public no-argument getUid, then getFid; an entity with neither, or whose
            // getter returns a non-number, counts as owner 0.
            val getter = entity.javaClass.methods.firstOrNull { it.name == "getUid" && it.parameterCount == 0 }
                ?: entity.javaClass.methods.firstOrNull { it.name == "getFid" && it.parameterCount == 0 }
            return (getter?.invoke(entity) as? Number)?.toInt() ?: 0
        }
    }
}
