/*
 * Builds a title bar from an inflated layout and, at construction, fills its title, left image and
 * right text from styled XML attributes. Each setter looks its child view up by id on every call,
 * so setters can run in any order after construction; setLeft simply chains the image and click
 * setters.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.attach
import app.util.ResourceUtil
import com.galleza.shayla.R
import com.galleza.shayla.util.onClick

class MessageTitleBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        //inflate
        LayoutInflater.from(context).inflate(2131492965, this)


        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.MessageTitleBar, defStyleAttr, 0
        )

        // Missing attributes fall back to an empty title, no image (resource 0) and empty right
        // text; recycle must come after every read, since the array cannot be used once recycled.
        typedArray?.run {
            setTitle(getString(R.styleable.MessageTitleBar_mls_title) ?: "")
            // index 0 holds the left icon, index 1 the right text
            setLeftRes(getResourceId(0, 0))
            setRightText(getString(1) ?: "")
            recycle()
        }

        setBackgroundColor(ResourceUtil.resources.getColor(2131099681))
    }

    fun setTitle(s: String) {
        findViewById<TextView>(R.id.bar_title).text = s
    }

    fun setLeftRes(@DrawableRes resId: Int) {
        findViewById<ImageView>(R.id.bar_left_btn).setImageResource(resId)

    }

    fun setLeftClick(clickEvent: View.() -> Unit) {
        findViewById<ImageView>(R.id.bar_left_btn).apply {
            attach()
            setOnClickListener(onClick(clickEvent))
        }
    }

    fun setLeft(@DrawableRes resId: Int, clickEvent: View.() -> Unit) {
        setLeftRes(resId)
        setLeftClick(clickEvent)
    }

    fun setRightText(s: CharSequence?) {
        // Because init always calls this, even with an empty string, the right text view always
        // ends up visible.
        findViewById<TextView>(R.id.bar_right_btn).apply {
            visibility = VISIBLE
            setText(s)
        }

    }

    fun setRightClick(clickEvent: View.() -> Unit) {
        findViewById<TextView>(R.id.bar_right_btn).apply {
            attach()
            setOnClickListener(onClick(clickEvent))
        }
    }
}
