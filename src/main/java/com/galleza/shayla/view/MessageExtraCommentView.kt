/*
 * Shows a vertical stack of small, gray, centred text lines, one per entry. setTextList first
 * clears the view, then adds every plain string, then every highlight item. Highlight rows are
 * added empty right away and filled in later. Their text is parsed on a background dispatcher,
 * capped at 300 ms, and set on the main thread with link handling so that clickable spans respond.
 */
package com.galleza.shayla.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.util.analyzeHighlights
import com.galleza.shayla.util.dpToPx
import app.media.bind
import core.app.common.highlight.HighlightItem
import app.util.ResourceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class MessageExtraCommentView : LinearLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
    }

    fun createTextView(): TextView {
        return TextView(context).apply {
            textSize = 12f
            setTextColor(ResourceUtil.getResources().getColor(R.color.gray_999))
            gravity = Gravity.CENTER
            // The 14 dp top padding is the only spacing between stacked lines.
            setPadding(0, 14.dpToPx(), 0, 0)
        }
    }

    fun setTextList(textList: List<String>, highlightList: List<HighlightItem>) {
        // Clearing first makes repeated calls replace the lines instead of appending to them.
        removeAllViews()
        textList.forEach { text ->
            createTextView().let {
                it.text = text
                addView(it)
            }
        }
        // Highlight rows always follow all plain rows; for example, texts ["a","b"] with one
        // highlight item h give children a, b, h.
        highlightList.forEach { (text, highlights) ->
            createTextView().also { view ->
                GlobalScope.launch(Dispatchers.Default) {
                    // Highlight parsing is capped at 300 ms
                    (withTimeoutOrNull(300) {
                        // If parsing takes longer than 300 ms, withTimeoutOrNull yields null and
                        // the elvis shows the raw text without highlights.
                        text.analyzeHighlights(highlights)
                    } ?: text).also {
                        // View properties must be set on the main thread; the job is then passed
                        // to bind together with this view.
                        launch(Dispatchers.Main) {
                            view.text = it
                            view.movementMethod =
                                LinkMovementMethod.getInstance()
                        }.bind(this@MessageExtraCommentView)
                    }
                }
            }.also(::addView)
        }
    }
}
