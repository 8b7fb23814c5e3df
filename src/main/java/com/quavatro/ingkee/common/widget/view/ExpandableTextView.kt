/*
 * Shows text cut to a set number of lines with a clickable suffix at the end, and switches between
 * the cut and full text when that suffix is tapped. setExpandableText stores the full text and the
 * ellipsis, expand and fold labels, then calls setExpand. setExpand resets the text and line limit
 * and waits for the next layout. applyExpandableSpan then measures the text and builds the spanned
 * version. The suffix span calls setExpand with the opposite state, so each toggle repeats the
 * reset, layout and rebuild cycle.
 */
package com.quavatro.ingkee.common.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.galleza.shayla.logMessage
import app.base.android.ui.click.guard.ClickGuard

/**
 *  这个类用于实现文本内容折叠：超出行数时折叠文本，点击末尾的“全文”展开，点击“收起”折叠。
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Current state, which chooses the suffix that is appended and the line limit.
     */
    private var expanded = false
    private var originalText = ""
    /**
     * Line limit while collapsed. It stays -1 until setExpandableText stores a positive value.
     */
    private var collapsedLines = -1
    private var expandText = ""
    private var foldText = ""
    private var ellipsisText = ""

    @SuppressLint("SetTextI18n")
    private fun applyExpandableSpan(textView: TextView) {
        // 展开时末尾显示“收起”，折叠时显示“全文”
        val suffix = if (expanded) foldText else expandText

        var spannableString: SpannableString

        if (expanded) {
            // When expanded, the text is the full text with the fold label appended, and no
            // measuring is needed.
            spannableString = SpannableString("${textView.text}$suffix")

        } else {
            // The full text is laid out again at the content width, independent of the current
            // maxLines, to count its real lines.
            val measureWidth =
                    textView.measuredWidth - textView.paddingStart - textView.paddingEnd
            val staticLayout = StaticLayout(
                    textView.text,
                    textView.paint,
                    measureWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    textView.lineSpacingMultiplier,
                    textView.lineSpacingExtra,
                    false
            )

            val lineCount = staticLayout.lineCount.logMessage {
                "width=$measureWidth, lines=$it"
            }

            // Text that fits within the limit gets no suffix and no clickable span.
            if (lineCount <= collapsedLines) {
                return
            }

            // Reserves one character more than the suffix length for the cut.
            val marginLength = (suffix.length + 1)

            // Example: with suffix "全文" the margin is 3. If the last allowed line ends at offset
            // 80, offsets 0 to 77 are kept, giving 77 + "..." + "全文" = 82 chars.
            val collapsedText = textView.text
                    .subSequence(0, (staticLayout.getLineEnd(collapsedLines - 1) - marginLength))
                    .toString()

            spannableString = SpannableString("$collapsedText$ellipsisText$suffix")
        }

        val lastLength = spannableString.length
        val margin = suffix.length

        // The span covers only the suffix. In the 82-char example with a 2-char suffix, it spans
        // offsets 80 to 82.
        val startIndex = lastLength - margin
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Taps that ClickGuard reports as too fast are ignored.
                if (ClickGuard.isFastClick(widget)) {
                    return
                }

                expanded.logMessage {
                    "isExpanded=$it"
                }
                setExpand(this@ExpandableTextView.expanded.not())
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.apply {
                    isUnderlineText = false
                    // The suffix is drawn in a fixed color without underline, whatever the view's
                    // link color is.
                    color = Color.parseColor("#FF3475F2")
                }
            }
        }, startIndex, lastLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
    }

    @Synchronized
    fun setExpand(expand: Boolean) {
        expanded = expand
        if (expand) {
            // Expanding lifts the line limit so the full text plus the fold label can show.
            maxLines = Int.MAX_VALUE
        } else {
            setMaxLines(collapsedLines)
        }
        // Restores the full text so that applyExpandableSpan measures and cuts the original text,
        // not the previously spanned one.
        text = originalText

        // The span is built after the next layout because the cut depends on measuredWidth. The
        // listener removes itself, so it runs once per setExpand call.
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                leftWas: Int,
                topWas: Int,
                rightWas: Int,
                bottomWas: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                applyExpandableSpan(this@ExpandableTextView)
            }

        })
    }

    @Synchronized
    fun setExpandableText(
            text: String,
            ellipsize: String = "...",
            limits: Int = 4,
            expand: String = "全文",
            fold: String = "收起"
    ) {
        setText(text)
        // A non-positive limit shows plain text with no folding and leaves the earlier settings
        // unchanged.
        if (limits <= 0) {
            return
        }
        originalText = text
        ellipsisText = ellipsize
        collapsedLines = limits
        expandText = expand
        foldText = fold
        // LinkMovementMethod lets the ClickableSpan receive taps. The transparent highlight hides
        // the background shown when the span is pressed.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        // Starts collapsed.
        setExpand(false)
    }
}
