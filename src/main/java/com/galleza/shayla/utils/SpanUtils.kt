package com.galleza.shayla.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds styled text segment by segment: each append starts a segment, and the setters that follow
 * style that segment. create() puts the text on the bound TextView and returns it.
 */
class SpanUtils private constructor(private val textView: TextView?) {

    private val builder = SpannableStringBuilder()
    private var start = 0
    private var foregroundColor: Int? = null

    fun append(text: CharSequence): SpanUtils {
        applyLast()
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        foregroundColor = color
        return this
    }

    fun create(): SpannableStringBuilder {
        applyLast()
        textView?.text = builder
        return builder
    }

    private fun applyLast() {
        val end = builder.length
        foregroundColor?.let {
            if (end > start) {
                builder.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        foregroundColor = null
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView): SpanUtils = SpanUtils(textView)
    }
}
