/*
 * True when both lists hold the same elements with the same counts, in any order.
 */
package app.store.util

fun <T> List<T>.sameElementsAs(other: List<T>): Boolean =
        size == other.size && groupingBy { it }.eachCount() == other.groupingBy { it }.eachCount()
