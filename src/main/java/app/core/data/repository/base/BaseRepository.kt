/*
 * Base for entity repositories, tied to an ObjectboxNotifier whose stream observer() exposes. All
 * lookups go through findEntity, which gives null unless a subclass overrides it. All writes go
 * through save, which does nothing unless overridden. The many alias methods lead to these two. It
 * also records the latest error per uid under a lock.
 */
package app.core.data.repository.base

import android.util.SparseArray
import app.shared.core.objectbox.repository.RepositoryEntity
import com.galleza.shayla.objectbox.impl.ObjectboxNotifier
import rx.Observable

abstract class BaseRepository<T : RepositoryEntity>(val notifier: ObjectboxNotifier<T>) {

    /**
     * Holds only the latest state/message pair for each uid, because a new put replaces the old
     * one; access is synchronized on the array itself.
     */
    private val errors = SparseArray<Pair<Int, String>>()

    fun observer(): Observable<T> = notifier.observe()

    open fun requestRefresh(uid: Int, uniqueId: String) {
    }

    open fun setErrorState(uid: Int, state: Int, error: String) {
        synchronized(errors) {
            errors.put(uid, Pair(state, error))
        }
    }

    fun notifyError(uid: Int, state: Int, error: String) = setErrorState(uid, state, error)

    fun lastError(uid: Int): Pair<Int, String>? = synchronized(errors) { errors[uid] }

    open fun findEntity(uid: Int, uniqueId: String): T? = null

    /**
     * The default empty uniqueId lets callers look up by uid alone.
     */
    open fun query(uid: Int, uniqueId: String = ""): T? = findEntity(uid, uniqueId)

    open fun findByUnique(id: Int, uniqueId: String): T? = findEntity(id, uniqueId)

    fun findRelation(uid: Int, uniqueId: String): T? = findEntity(uid, uniqueId)

    /**
     * Gives at most one element: empty when query returns null, otherwise a list of one.
     */
    open fun queryAll(uid: Int): List<T> = listOfNotNull(query(uid, ""))

    fun listByUid(uid: Int): List<T> = queryAll(uid)

    fun findByUid(uid: Int): T? = queryAll(uid).firstOrNull()

    open fun save(value: T) {
    }

    open fun saveUser(value: T) = save(value)

    fun saveSocial(value: T) = save(value)

    fun saveRelation(value: T) = save(value)

    open fun remove(id: Int, uniqueId: String) {
    }
}
