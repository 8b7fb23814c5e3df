/*
 * A view pager adding nothing to InkeViewPager; its overloads let layouts inflate it from XML.
 */
package com.quavatro.ingkee.language.view

import android.content.Context
import android.util.AttributeSet
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager

open class InkeRtlViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : InkeViewPager(context, attrs)
