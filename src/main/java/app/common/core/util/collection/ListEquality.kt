/*
 * Same-size, element-by-element equality; the same instance or two nulls are equal, and one null
 * is not.
 */
package app.common.core.util.collection

object ListEquality {

    @JvmStatic
    fun <T> isAllSameAndSize(first: List<T>?, second: List<T>?): Boolean {
        if (first === second) return true
        if (first == null || second == null) return false
        if (first.size != second.size) return false
        return first.indices.all { first[it] == second[it] }
    }
}
