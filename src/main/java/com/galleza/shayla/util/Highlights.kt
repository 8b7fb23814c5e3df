/*
 * Turns a string plus highlight descriptions into a SpannableStringBuilder. Each highlight pairs a
 * list of actions with a list of index ranges. analyzeHighlights expands them into start, end and
 * action targets, and applies each named action, found through actionBuilder, with its JSON param
 * parsed into that action's own bean type. By default only "color" is known. The three other entry
 * points forward unchanged to analyzeHighlights.
 */
package com.galleza.shayla.util

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.google.gson.JsonElement

interface ActionParamBean

data class HighlightActionBean(
    val name: String? = null,
    val param: JsonElement? = null
)

data class HighlightBean(
    val actions: List<HighlightActionBean>? = null,
    val ranges: List<List<Int>>? = null
)

/**
 * paramType is the class Gson parses into, so each action gets its own bean rather than raw JSON.
 */
abstract class HighlightAction<T : ActionParamBean>(private val paramType: Class<T>) {

    abstract suspend fun apply(text: SpannableStringBuilder, start: Int, end: Int, param: T?)

    suspend fun applyJson(text: SpannableStringBuilder, start: Int, end: Int, param: JsonElement?) {
        // A missing or JSON-null param reaches apply as null, and each action decides what that
        // means; the color action returns without change.
        val parsed = if (param == null || param.isJsonNull) null else getGson().fromJson(param, paramType)
        apply(text, start, end, parsed)
    }
}

object DefaultColorAction : HighlightAction<DefaultColorActionBean>(DefaultColorActionBean::class.java) {

    override suspend fun apply(text: SpannableStringBuilder, start: Int, end: Int, param: DefaultColorActionBean?) {
        val color = param?.textColor ?: return
        // The color string must be in a form Color.parseColor accepts, such as "#RRGGBB".
        text.setSpan(ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Unknown names map to null, and analyzeHighlights skips those actions.
 */
val defaultHighlightActionBuilder: (String) -> HighlightAction<*>? = { name ->
    when (name) {
        "color" -> DefaultColorAction
        else -> null
    }
}

suspend fun analyzeHighlights(
    content: String?,
    highlights: List<HighlightBean>?,
    actionBuilder: (String) -> HighlightAction<*>? = defaultHighlightActionBuilder
): SpannableStringBuilder {
    val text = SpannableStringBuilder(content ?: "")
    val length = text.length
    val targets = ArrayList<Triple<Int, Int, HighlightActionBean>>()
    highlights?.forEach { highlight ->
        val actions = highlight.actions ?: return@forEach
        highlight.ranges?.forEach { range ->
            if (range.size >= 2) {
                val start = range[0].coerceIn(0, length)
                // Range ends are inclusive in the input, so one is added. [2, 4] on "abcdefg"
                // becomes start 2, end 5 and covers "cde". Both ends are clamped to the text, and
                // an end before the start collapses to an empty range that is dropped.
                val end = (range[1] + 1).coerceIn(start, length)
                if (end > start) {
                    actions.forEach { targets.add(Triple(start, end, it)) }
                }
            }
        }
    }
    // Targets are applied from the rightmost start backwards, so an action that changes the text
    // length only affects text to the right of ranges still waiting. Equal starts keep their
    // insertion order.
    targets.sortByDescending { it.first }
    for ((start, end, action) in targets) {
        // Actions without a name are skipped.
        val name = action.name ?: continue
        actionBuilder(name)?.applyJson(text, start, end, action.param)
    }
    return text
}

@JvmName("analyzeHighlightsOf")
suspend fun String?.analyzeHighlights(
    highlights: List<HighlightBean>?,
    actionBuilder: (String) -> HighlightAction<*>? = defaultHighlightActionBuilder
): SpannableStringBuilder = analyzeHighlights(this, highlights, actionBuilder)

suspend fun String?.buildHighlightedText(
    highlights: List<HighlightBean>?,
    actionBuilder: (String) -> HighlightAction<*>? = defaultHighlightActionBuilder
): SpannableStringBuilder = analyzeHighlights(this, highlights, actionBuilder)

suspend fun parseHighlightText(
    content: String?,
    highlights: List<HighlightBean>?,
    actionBuilder: (String) -> HighlightAction<*>? = defaultHighlightActionBuilder
): SpannableStringBuilder = analyzeHighlights(content, highlights, actionBuilder)
