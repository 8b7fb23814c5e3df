/*
 * A highlight action that, given a non-empty url, fetches an image span sized from the param's dp
 * size and sets it over the range. Without a url the text is left unchanged.
 */
package com.galleza.shayla.util

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Draws the image at the param's url over the highlighted range.
 */
class DefaultImageAction : HighlightAction<DefaultImageActionBean>(DefaultImageActionBean::class.java) {

    override suspend fun apply(text: SpannableStringBuilder, start: Int, end: Int, param: DefaultImageActionBean?) {
        val url = param?.url
        if (url.isNullOrEmpty()) return
        // A null span from the fetch also leaves the range untouched.
        val span = fetchImageSpan(url, param.size.dpToPx()) ?: return
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
