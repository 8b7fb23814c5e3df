/*
 * Null-safe equality: two nulls are equal, otherwise a.equals(b) decides.
 */
package app.framework.base.util.lang

object ObjectUtils {
    @JvmStatic
    fun isEqual(a: Any?, b: Any?): Boolean = a == b
}
