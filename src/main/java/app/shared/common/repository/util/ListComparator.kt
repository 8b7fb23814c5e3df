/*
 * Compares nullable lists element by element with equals; null equals only null.
 */
package app.shared.common.repository.util

object ListComparator {

    @JvmStatic
    fun <T> areSame(old: List<T>?, new: List<T>?): Boolean {
        if (old === new) return true
        if (old == null || new == null || old.size != new.size) return false
        return old.indices.all { old[it] == new[it] }
    }
}
