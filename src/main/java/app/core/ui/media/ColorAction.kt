/*
 * Highlight action that hands the range and its colour parameters to DefaultColorAction to style
 * the text.
 */
package app.core.ui.media

import android.text.SpannableStringBuilder
import com.galleza.shayla.util.DefaultColorAction
import com.galleza.shayla.util.DefaultColorActionBean
import com.galleza.shayla.util.HighlightAction

class ColorAction : HighlightAction<DefaultColorActionBean>(DefaultColorActionBean::class.java) {

    override suspend fun apply(text: SpannableStringBuilder, start: Int, end: Int, param: DefaultColorActionBean?) {
        DefaultColorAction.apply(text, start, end, param)
    }
}
