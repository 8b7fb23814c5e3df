/*
 * Sends a seek bar's position to the activity's videoManager as beauty parameter 1, scaled to a
 * fraction of the bar's max.
 */
package com.galleza.shayla.link

import android.widget.SeekBar

internal class SmoothSeekListener(
        private val owner: VideoLinkOne2OneActivity
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Multiplying by 1F gives float division, so progress 50 of max 100 yields 0.5 rather than
        // 0.
        val value = progress * 1F / seekBar.max
        owner.videoManager?.setParamBeauty(1, value)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
}
