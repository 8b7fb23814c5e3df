/*
 * Open ViewPager subclass with both standard constructors and no behaviour of its own.
 */
package com.quavatro.ingkee.base.ui.viewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

open class InkeViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs)
