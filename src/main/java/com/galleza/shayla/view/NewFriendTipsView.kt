/*
 * Shows a clickable tip row with an unread badge that the caller updates through setNewFriendNum.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.attach
import com.galleza.shayla.R
import com.galleza.shayla.util.onClick

class NewFriendTipsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    init {
        inflate(context, 2131493489, this)
        initView()
    }

    fun initView() {
        attach()
        // The click action is empty; the listener only makes the view clickable
        setOnClickListener(onClick { })
    }

    /**
     * Any positive count is shown in full with no cap, so 3 shows "3"; zero or a negative count
     * hides the badge with GONE, so it takes no space.
     */
    fun setNewFriendNum(num: Int) {
        if (num > 0) {
            findViewById<TextView>(R.id.tv_unread).let {
                it.visibility = View.VISIBLE
                it.text = num.toString()
            }
        } else {
            findViewById<TextView>(R.id.tv_unread).visibility = View.GONE
        }
    }
}
