/*
 * Supplies a load-more footer for a SmartRefreshLayout by inflating a fixed layout into itself and
 * answering the RefreshFooter callbacks. It keeps no state, and its drag, release and state-change
 * callbacks change nothing, so the inflated layout looks the same in every refresh state.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.shayla.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

@SuppressLint("RestrictedApi")
class SoulMatchRefreshFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), RefreshFooter {

    /**
     * The layout is attached as a child of this ConstraintLayout, so getView can hand the footer
     * itself to the refresh layout.
     */
    init {
        View.inflate(context, R.layout.soul_header_footer, this)
    }

    override fun getView(): View = this

    /**
     * Translate makes the footer slide in together with the content as the user drags up, instead
     * of staying fixed behind it.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(@ColorInt vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onPulling(percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {

    }

    override fun onReleasing(percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout?, height: Int, maxDragHeight: Int) {
    }

    /**
     * The returned value is the delay in milliseconds the refresh layout waits before closing the
     * footer; 0 closes it at once, whether or not loading succeeded.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        //加载完成
        return 0
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {
        //状态改变
    }

    /**
     * Returning true tells the refresh layout the footer has taken the no-more-data call, even
     * though the footer's look does not change.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return true
    }
}
