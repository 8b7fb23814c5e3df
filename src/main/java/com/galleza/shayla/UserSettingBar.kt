/*
 * Provides a custom title bar that inflates its own layout and applies title, left icon and right
 * text from XML attributes. It exposes setters and click hooks for its left image and right text
 * views. setStatusHeight stretches the bar under the status bar and needs layout params to be
 * present first.
 */
package com.galleza.shayla

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.shayla.util.onClick
import app.util.ResourceUtil
import com.galleza.shayla.util.DisplayUtil

class UserSettingBar : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(2131492966, this)

        // A missing title becomes an empty string, a missing icon gives resource 0, and the right
        // text may stay null.
        context.obtainStyledAttributes(attrs, R.styleable.UserSettingBar, defStyleAttr, 0)?.let { array ->
            setTitle(array.getString(2) ?: "")
            setLeftRes(array.getResourceId(0, 0))
            // setRightText makes the right view visible whatever its argument, so every bar built
            // through these constructors shows it.
            setRightText(array.getString(1))
            array.recycle()
        }


        setBackgroundColor(ResourceUtil.getResources().getColor(2131099681))
    }

    /**
     * Top padding is replaced, not added, and height is recomputed from the dimension each time,
     * so repeat calls give the same result. E.g. a 56 px dimension and a 24 px status bar give 80
     * px. It throws if called before the bar has layout params.
     */
    fun setStatusHeight(){
        setPadding(paddingLeft, DisplayUtil.getStatusBarHeight(context), paddingRight, paddingBottom)
        layoutParams?.let {
            it.height = resources.getDimensionPixelSize(2131166633) + DisplayUtil.getStatusBarHeight(context)
        } ?: throw IllegalStateException("need layoutParams")
    }

    fun setTitle(title: String?){
        val titleView = findViewById<TextView>(R.id.bar_title)
        titleView.text = title
    }

    fun setLeftRes(resId: Int){
        val leftView = findViewById<ImageView>(R.id.bar_left_btn)
        leftView.setImageResource(resId)
    }

    fun setLeftClick(clickEvent: (view: View) -> Unit){
        val imageView = findViewById<ImageView>(R.id.bar_left_btn)
        imageView.onClick(clickEvent)
    }

    fun setLeft(resId: Int, clickEvent: (view: View) -> Unit){
        setLeftRes(resId)
        setLeftClick(clickEvent)
    }

    fun setRightClick(clickEvent: (view: View) -> Unit){
        val textView = findViewById<TextView>(R.id.bar_right_btn)
        textView.onClick(clickEvent)
    }

    fun setRightText(text: CharSequence?){
        findViewById<TextView>(R.id.bar_right_btn).apply {
            visibility = View.VISIBLE
        }.apply {
            setText(text)
        }
    }

}
