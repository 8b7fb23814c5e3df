/*
 * Inflates a title-bar layout into this RelativeLayout and exposes its title, right-hand text and
 * right icon as properties that read and write the child views directly, keeping no copies of
 * their values. During init, XML styled attributes set the initial title, right text, right-text
 * visibility and right icon. setLeftClick and setRightClick attach click handlers. setRightSelect
 * reuses the handler stored by setRightClick, so setRightClick must run first.
 */
package com.quavatro.ingkee.common.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.onTouch
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder

class CommonTitleBar @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet,
    style: Int = 0
) : RelativeLayout(context, attributes, style) {

    init {
        // Inflation must come first, because the property setters used just below find their child
        // views by id inside this view.
        LayoutInflater.from(context).inflate(R.layout.widget_common_title_bar, this)

        context.obtainStyledAttributes(attributes, R.styleable.CommonTitleBar, style, 0)?.apply {
            // A missing string attribute becomes empty text rather than null.
            title = getString(R.styleable.CommonTitleBar_title) ?: ""
            rightTitle = getString(R.styleable.CommonTitleBar_rightText) ?: ""
            // This runs after rightTitle, whose setter always makes the text visible, so the right
            // text ends up hidden unless this attribute is true.
            rightTitleVisible = getBoolean(R.styleable.CommonTitleBar_rightTitleVisibility, false)
            // A rightIcon of 0 means none, and setRightIcon then hides the icon view.
            setRightIcon(getResourceId(R.styleable.CommonTitleBar_rightIcon, 0))
            recycle()
        }
    }

    var title: String
        set(title) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        get() = findViewById<TextView>(R.id.tv_title).text.toString()

    private var rightIconVisible: Boolean
        get() = findViewById<ImageView>(R.id.right_icon).visibility == View.VISIBLE
        set(visibility) {
            findViewById<ImageView>(R.id.right_icon).visibility = if (visibility) View.VISIBLE else View.GONE
        }


    private var rightTitleVisible: Boolean
        get() = findViewById<TextView>(R.id.right_txt).visibility == View.VISIBLE
        set(visibility) {
            findViewById<TextView>(R.id.right_txt).visibility = if (visibility) View.VISIBLE else View.GONE
        }

    /**
     * Shows the icon only for a nonzero resource id. For example, 0 leaves it GONE.
     */
    private fun setRightIcon(resId: Int) {
        findViewById<ImageView>(R.id.right_icon).setImageResource(resId)
        findViewById<ImageView>(R.id.right_icon).visibility = if (resId != 0) View.VISIBLE else View.GONE
    }

    var rightTitle: String
        get() = findViewById<TextView>(R.id.right_txt).text.toString()
        set(right) {
            findViewById<TextView>(R.id.right_txt).text = right
            // Assigning any text, even an empty string, makes the right text visible.
            findViewById<TextView>(R.id.right_txt).visibility = View.VISIBLE
        }

    fun setLeftClick(clickEvent: (View) -> Unit) {
        findViewById<ImageView>(R.id.iv_back)
            .apply {
                // The back icon gets its handler only when ClickGuard accepts the view. Any
                // exception from binding or attaching is ignored, and the icon is left without a
                // handler.
                if (ClickGuard.isValid(this)) {
                    try {
                        ViewJobBinder.bind(this)
                        return@apply this.onTouch(clickEvent)
                    } catch (ignored: Exception) {
                    }
                }
            }
    }

    /**
     * Set by setRightClick and read by setRightSelect. Because it is lateinit, reading it before
     * setRightClick throws.
     */
    private lateinit var clickEvent: (View) -> Unit

    fun setRightClick(clickEvent: (View) -> Unit) {
        this.clickEvent = clickEvent

        // The right text is wired here only if it is already selected. Otherwise
        // setRightSelect(true) attaches the stored handler later.
        with(findViewById<TextView>(R.id.right_txt)) {
            if (isSelected) {
                ViewJobBinder.bind(this)
                return@with setOnClickListener ( onClick(clickEvent))
            }
        }

        // The icon is wired only when visible, which means a nonzero icon was set. Both the text
        // and the icon can receive the same handler.
        with(findViewById<ImageView>(R.id.right_icon)) {
            if (visibility == View.VISIBLE) {
                ViewJobBinder.bind(this)
                return@with setOnClickListener ( onClick(clickEvent))
            }
        }
    }

    fun setRightSelect(isSelect: Boolean) {
        val tv = findViewById<TextView>(R.id.right_txt)
        tv.isSelected = isSelect
        // Deselecting removes the listener, so the right text is clickable only while selected.
        if (tv.isSelected) {
            val event = clickEvent
            ViewJobBinder.bind(tv)
            tv.setOnClickListener (onClick(event))
        } else {
            tv.setOnClickListener(null)
        }
    }
}
