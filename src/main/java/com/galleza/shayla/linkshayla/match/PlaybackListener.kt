/*
 * Implements SVGACallback with empty bodies, so pause, finish, step and repeat notifications have
 * no effect.
 */
package com.galleza.shayla.linkshayla.match

import com.opensource.svgaplayer.SVGACallback

/**
 * QuickMatchActivity 使用的播放回调，各回调均不做处理。
 */
internal class PlaybackListener : SVGACallback {
    override fun onPause() {
    }

    override fun onFinished() {
    }

    override fun onStep(position: Int, progress: Double) {
    }

    override fun onRepeat() {
    }
}
