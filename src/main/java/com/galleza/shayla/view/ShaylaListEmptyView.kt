/*
 * Shows an empty-list placeholder made of an icon, a title and a subtitle, filled from XML
 * attributes or setters. When fitScreenOverflow is on, a single layout pass moves the title down
 * by setting its vertical bias from the view's height relative to the screen. The child views are
 * looked up once through a lazily created id-to-view cache.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.screen.ScreenUtil
import com.galleza.shayla.R

class ShaylaListEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.shayla_list_empty_view, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ShaylaListEmptyView, defStyleAttr, 0)
        // Stays true when no attributes are supplied.
        var fitScreenOverflow =true
        ta?.let {
            // styleable indices: 3 = title, 0 = image, 1 = fit screen overflow
            setTitle(it.getString(3) ?: "")
            setImage(it.getResourceId(0, R.drawable.empty_msg))
            fitScreenOverflow = it.getBoolean(1, true)
            it.recycle()
        }
        if(fitScreenOverflow) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed at once, so the bias is computed only on the first layout.
                    v.removeOnLayoutChangeListener(this)
                    val screenHeight = ScreenUtil.getScreenHeight(context)
                    findCachedView<TextView>(R.id.message_list_empty_title).apply {
                        val layoutParams: ConstraintLayout.LayoutParams = this.layoutParams as LayoutParams
                        // Bias is the part of the view's height beyond half the screen, as a
                        // fraction of the screen. On a 2000 px screen, a height of 1600 gives
                        // (1600 − 1000) / 2000 = 0.3, and a height of 800 goes negative and is
                        // clamped to 0.
                        layoutParams.verticalBias = Math.max((v.measuredHeight.toFloat() - screenHeight / 2F) / screenHeight, 0f)
                        // Reassigning layoutParams makes the bias change take effect.
                        findCachedView<TextView>(R.id.message_list_empty_title).layoutParams = layoutParams
                    }
                }

            })
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun setImage(resId: Int) {
        findCachedView<ImageView>(R.id.message_empty_icon).setImageResource(resId)
    }

    fun setTitle(title: String?) {
        findCachedView<TextView>(R.id.message_list_empty_title).text = title
    }

    fun setSubTitle(subTitle: String?) {
        findCachedView<TextView>(R.id.message_list_empty_sub_title).text = subTitle
    }

    /**
     * Returns the cached view for id. On a miss, or when the cached view is not a T, it calls
     * findViewById and stores the result, creating the map on first use.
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
