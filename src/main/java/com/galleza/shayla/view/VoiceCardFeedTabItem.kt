/*
 * A tab item that inflates a label and a background image into a RelativeLayout and restyles
 * itself from its selected state. On each drawable-state change it shows the background with black
 * text when selected. Otherwise it hides the background as INVISIBLE, keeping its space, and uses
 * the color_FFB901 resource for the text.
 */
package com.galleza.shayla.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.galleza.shayla.R

class VoiceCardFeedTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_voice_card_feed_tab_item, this)
        // Wraps its width and fills the parent's height inside a LinearLayout.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Runs after every drawable-state refresh, including the one `setSelected` triggers, so
     * selection styling needs no extra call.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val textColor = if (isSelected) {
            findViewById<ImageView>(R.id.voiceCardFeedTabBackground).visibility = View.VISIBLE
            Color.BLACK
        } else {
            findViewById<ImageView>(R.id.voiceCardFeedTabBackground).visibility = View.INVISIBLE
            resources.getColor(R.color.color_FFB901)
        }
        findViewById<TextView>(R.id.voiceCardFeedTabText).setTextColor(textColor)
    }

    fun setText(text: String?) {
        findViewById<TextView>(R.id.voiceCardFeedTabText).text = text
    }

    fun setBackgroundRes(@DrawableRes resId: Int) {
        // A resource id of 0 names no drawable, so the current image is kept.
        if (resId == 0) {
            return
        }
        findViewById<ImageView>(R.id.voiceCardFeedTabBackground).setImageResource(resId)
    }

}
