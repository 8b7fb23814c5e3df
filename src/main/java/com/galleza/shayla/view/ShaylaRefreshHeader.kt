/*
 * Provides a pull-to-refresh header for SmartRefreshLayout that inflates a layout and plays a
 * frame animation on its image. Only onStateChanged does any work: it starts the animation when a
 * pull begins and stops it when the finished state returns to idle. The other header callbacks are
 * empty, and views are looked up through the same lazy id cache used elsewhere.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.shayla.R
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 下拉刷新头部
 *
 */
@SuppressLint("RestrictedApi")
class ShaylaRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), RefreshHeader {
    private var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.dialog_refresh_header, this)
        // view is getView(), which returns this header, so the color fills the whole header.
        view.setBackgroundColor(Color.parseColor("#F8F8F8"))
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout?, height: Int, maxDragHeight: Int) {
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move with the content as it is dragged.
        return SpinnerStyle.Translate
    }

    override fun getView(): View {
        return this
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Returns 0, so no extra time is requested to show a finished state.
        return 0
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * Colors are ignored, so the header keeps its own background.
     */
    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onPulling(percent: Float, offset: Int, headHeight: Int, extendHeight: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onReleasing(percent: Float, offset: Int, headHeight: Int, extendHeight: Int) {
    }

    /**
     * Acts only on two transitions and only if the image holds an AnimationDrawable. None to
     * PullDownToRefresh starts the animation and RefreshFinish to None stops it; every other
     * transition leaves it as it is.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {
        findCachedView<ImageView>(R.id.soulmatch_refresh_header_img).apply {
            (drawable as? AnimationDrawable)?.run {
                if (oldState == RefreshState.None && newState == RefreshState.PullDownToRefresh) {
                    start()
                } else if (oldState == RefreshState.RefreshFinish && newState == RefreshState.None) {
                    stop()
                }
            }

        }
    }

    /**
     * Looks up id in a map created on first use, falling back to findViewById and caching that
     * result.
     */
    private fun <T : View> findCachedView(id: Int): T {
        return (viewCache ?: HashMap<Int, View?>().apply {
            viewCache = this
        })[id] as? T
                ?: findViewById<T>(id).apply {
                    viewCache?.run {
                        this[id] = this@apply
                    }
                }
    }

}
