/*
 * notNull returns the value unchanged, or throws a NullPointerException with no message when it is
 * null.
 */
package app.base.util.check

object Checks {

    @JvmStatic
    fun <T> notNull(value: T?): T = value ?: throw NullPointerException()
}
