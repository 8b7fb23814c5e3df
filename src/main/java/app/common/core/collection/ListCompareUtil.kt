/*
 * Two lists are equal when both are null, or when they have the same size and equal elements at
 * each index; one null gives false.
 */
package app.common.core.collection

object ListCompareUtil {

    @JvmStatic
    fun <T> isSame(first: List<T>?, second: List<T>?): Boolean {
        if (first == null || second == null) return first === second
        return first.size == second.size && first.indices.all { first[it] == second[it] }
    }
}
