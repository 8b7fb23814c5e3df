/*
 * Throws IllegalStateException when the condition is false, callable statically from Java.
 */
package lib.common.core.misc.check

object Assertions {
    @JvmStatic
    fun check(condition: Boolean) {
        kotlin.check(condition)
    }
}
