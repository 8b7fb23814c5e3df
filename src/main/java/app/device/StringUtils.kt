/*
 * Treats null and zero-length text as empty, so whitespace-only text counts as not empty.
 */
package app.device

object StringUtils {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.length == 0
}
