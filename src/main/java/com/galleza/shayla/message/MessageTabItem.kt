/*
 * A fixed-width tab title for the message screen whose text grows and switches colour while the
 * view is selected. The view sets its own LinearLayout params, so it belongs in a LinearLayout
 * parent. Its red point is found in the layout but starts invisible.
 */
package com.galleza.shayla.message

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx

class MessageTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var tabWidth = dpToPx(58)
    private val titleText: TextView
    private val redPoint: ImageView

    init {
        layoutParams = LinearLayout.LayoutParams(
            tabWidth, ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            setMarginEnd(dpToPx(13))
            bottomMargin = dpToPx(5)
        }

        inflate(context, R.layout.timeline_header, this)
        titleText = findViewById(R.id.timelineTabText) as TextView
        redPoint = findViewById(R.id.timelineTabRedPoint) as ImageView
        redPoint.visibility = INVISIBLE
    }

    /**
     * This runs whenever the drawable state changes, including after setSelected. Selecting the
     * tab sets the title to 22sp with inke_color_100, and deselecting sets it back to 18sp with
     * inke_color_72.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        titleText.apply {
            var size = 0f
            if (this@MessageTabItem.isSelected) {
                setTextColor(resources.getColor(R.color.inke_color_100))
                size = 22f
            } else {
                setTextColor(resources.getColor(R.color.inke_color_72))
                size = 18f
            }
            textSize = size
        }
    }

    fun setText(text: String) {
        titleText.text = text
    }
}
