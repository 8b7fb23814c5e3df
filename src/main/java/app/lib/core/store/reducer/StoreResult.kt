/*
 * Wraps rows keyed by string; an absent key reads as an empty list, and all() merges the rows
 * without duplicates.
 */
package app.lib.core.store.reducer

class StoreResult<T>(private val rows: Map<String, List<T>> = emptyMap()) {

    fun find(key: String): List<T> = rows[key] ?: emptyList()

    fun one(key: String): List<T> = find(key)

    operator fun get(key: String): List<T> = find(key)

    fun all(): List<T> = rows.values.flatten().distinct()
}

fun <T> StoreResult<T>.toEntityList(): List<T> = all()
