/*
 * Highlight action that turns a range of text into a tappable span which routes through
 * RouterComponent.
 */
package app.core.ui.router

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.util.HighlightAction
import com.galleza.shayla.view_holder.GroupChatRouteActionBean

/**
 * Makes the highlighted range a link that opens the param's route.
 */
class RouterAction : HighlightAction<GroupChatRouteActionBean>(GroupChatRouteActionBean::class.java) {

    override suspend fun apply(text: SpannableStringBuilder, start: Int, end: Int, param: GroupChatRouteActionBean?) {
        // A missing parameter or missing links leaves the text plain.
        val links = param?.links ?: return
        // Exclusive-exclusive bounds stop the span from spreading to text typed just before or
        // after the range; the tap uses the clicked view's context.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                RouterComponent.route(widget.context, links)
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
