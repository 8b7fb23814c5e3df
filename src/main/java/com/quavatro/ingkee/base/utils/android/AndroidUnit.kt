/*
 * Converts a value in the enum's unit, such as DP, to pixels using the application context's
 * display metrics.
 */
package com.quavatro.ingkee.base.utils.android

import android.util.TypedValue
import sdk.base.core.context.GlobalContext

enum class AndroidUnit(private val unit: Int) {
    DP(TypedValue.COMPLEX_UNIT_DIP);

    fun toPx(value: Float): Float =
        TypedValue.applyDimension(unit, value, GlobalContext.getAppContext().resources.displayMetrics)
}
