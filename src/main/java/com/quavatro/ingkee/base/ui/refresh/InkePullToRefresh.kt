/*
 * Pull-to-refresh layout on the classic frame layout; finishRefresh calls autoRefresh(true).
 */
package com.quavatro.ingkee.base.ui.refresh

import android.content.Context
import android.util.AttributeSet
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout

open class InkePullToRefresh @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PtrClassicFrameLayout(context, attrs, defStyleAttr) {

    fun finishRefresh() {
        autoRefresh(true)
    }
}
