/*
 * Loading screen that shows the user's portrait over an animated wave ring. show and hide switch
 * visibility together with the wave timer, so the rings advance only while the view is visible.
 */
package com.galleza.shayla.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.R

class CardLoadView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.card_load_view, this)
    }

    fun loadPortrait(portrait: String) {
        findViewById<SimpleDraweeView>(R.id.card_load_my_portrait).setImageURI(portrait)
    }

    fun hide() {
        this.visibility = View.GONE
        // stopTimer leaves the rings where they were, so the next show resumes from there.
        findViewById<CardLoadWaveView>(R.id.card_load_wave_view).stopTimer()
    }

    fun show() {
        this.visibility = View.VISIBLE
        findViewById<CardLoadWaveView>(R.id.card_load_wave_view).startTimer()
    }
}
