/*
 * Uses a WaveDrawable as this view's background and forwards start and stop to it, so callers
 * decide when the animation runs.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.core.common.widget.wave.WaveDrawable

/**
 * 辐射光波背景
 */
class TalkingWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val waveDrawable = WaveDrawable()

    init {
        background = waveDrawable
    }

    fun start() {
        waveDrawable.start()
    }

    fun stop() {
        waveDrawable.stop()
    }

}
