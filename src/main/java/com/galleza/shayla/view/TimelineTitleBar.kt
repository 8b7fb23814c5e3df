/*
 * Builds a title bar from a fixed layout that has a left image button, a centre title and a right
 * text button. The init block reads the XML attributes once and passes them through the same
 * public setters that callers use later. The click setters call setOnClickJobIfNotSet on the
 * target view, then wrap the lambda in ClickAction.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ResourceUtil
import app.media.prepare as setOnClickJobIfNotSet
import com.galleza.shayla.R
import com.galleza.shayla.util.WorkOnClickListener as ClickAction

class TimelineTitleBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * 初始化
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this)
        // When an attribute is missing, the code below falls back to an empty title, resource 0
        // for the left icon and an empty right text.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimelineTitleBar, defStyleAttr, 0)
        typedArray?.apply {
            val title = getString(R.styleable.TimelineTitleBar_tlt_title) ?: ""
            setTitle(title)

            val leftDrawId = getResourceId(R.styleable.TimelineTitleBar_left_drawable, 0)
            setLeftRes(leftDrawId)

            val rightText = getString(R.styleable.TimelineTitleBar_right_title) ?: ""
            // setRightText always makes the right button visible, so it is shown after
            // construction even when no right_title attribute is given.
            setRightText(rightText)

            recycle()
        }

        // This runs after the attributes are applied and replaces any background set in XML with
        // colorPrimary.
        setBackgroundColor(ResourceUtil.getAppResources().getColor(R.color.colorPrimary))
    }

    /**
     * Gives the caller the right TextView directly, for changes the setters here do not cover.
     */
    fun setRightView(block: (TextView) -> Unit) = block(findViewById<TextView>(R.id.bar_right_btn))

    fun setRightText(text: CharSequence?) {
        findViewById<TextView>(R.id.bar_right_btn).apply {
            visibility = View.VISIBLE
            setText(text)
        }
    }

    /**
     * Calling this again replaces the earlier listener, because setOnClickListener keeps only one.
     */
    fun setRightClick(clickEvent: (View) -> Unit) {
        findViewById<TextView>(R.id.bar_right_btn).apply {
            setOnClickJobIfNotSet()
            setOnClickListener(ClickAction(clickEvent))
        }
    }

    fun setLeft(resId: Int, clickEvent: (View) -> Unit) {
        setLeftRes(resId)
        setLeftClick(clickEvent)
    }

    fun setLeftRes(resId: Int) {
        findViewById<ImageView>(R.id.bar_left_btn).apply {
            setImageResource(resId)
        }
    }

    /**
     * Same steps as setRightClick, applied to the left ImageView.
     */
    fun setLeftClick(clickEvent: (View) -> Unit) {
        findViewById<ImageView>(R.id.bar_left_btn).apply {
            setOnClickJobIfNotSet()
            setOnClickListener(ClickAction(clickEvent))
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.bar_title).apply {
            text = title
        }
    }
}
