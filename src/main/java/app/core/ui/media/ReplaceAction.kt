/*
 * Swaps a highlighted text range for the parameter's text, which shifts the positions of any later
 * characters.
 */
package app.core.ui.media

import android.text.SpannableStringBuilder
import com.galleza.shayla.util.DefaultReplaceActionBean
import com.galleza.shayla.util.HighlightAction

/**
 * Puts the param's text in place of the highlighted range.
 */
class ReplaceAction : HighlightAction<DefaultReplaceActionBean>(DefaultReplaceActionBean::class.java) {

    override suspend fun apply(text: SpannableStringBuilder, start: Int, end: Int, param: DefaultReplaceActionBean?) {
        // With no parameter or no text, the range is left unchanged.
        val replacement = param?.text ?: return
        text.replace(start, end, replacement)
    }
}
