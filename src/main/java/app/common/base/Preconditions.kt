/*
 * Argument and null checks that throw IllegalArgumentException or NullPointerException carrying
 * errorMessage's string form; a null message becomes the text "null".
 */
package app.common.base

object Preconditions {

    @JvmStatic
    fun checkArgument(expression: Boolean, errorMessage: Any?) {
        if (!expression) {
            throw IllegalArgumentException(errorMessage.toString())
        }
    }

    @JvmStatic
    fun <T> checkNotNull(reference: T?, errorMessage: Any?): T {
        if (reference == null) {
            throw NullPointerException(errorMessage.toString())
        }
        return reference
    }
}
