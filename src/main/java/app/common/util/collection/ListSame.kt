/*
 * Infix element-wise equality for two non-null lists of the same size.
 */
package app.common.util.collection

infix fun <T> List<T>.isList(other: List<T>): Boolean =
        size == other.size && indices.all { this[it] == other[it] }
