package app.store.util

fun <T> List<T>.sameElementsAs(other: List<T>): Boolean =
        size == other.size && containsAll(other) && other.containsAll(this)
