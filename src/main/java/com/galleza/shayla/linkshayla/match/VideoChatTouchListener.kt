/*
 * Handles touches on the video chat filter entry. It dims targetView while pressed. On a release
 * inside the view, it reports a video_chat filter click and opens the gender and country dialog.
 * Moving outside the view restores opacity and sets pressLeft, so the release is ignored. UI work
 * is launched on the main thread and bound to the view with bindJob.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View

import com.galleza.shayla.linkshayla.MatchFilterClick

import app.media.bindJob

import app.base.android.ui.click.guard.ClickGuard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 文件名: VideoChatTouchListener
 *
 * 描述: VideoChatTouchListener Video Chat的触摸监听器
 **/
class VideoChatTouchListener(
    private val targetView: View,
    private val activity: QuickMatchActivity
) : View.OnTouchListener {
    /**
     * Marks a press that left the view's bounds, and is reset on every down.
     */
    private var pressLeft = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // 按下
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.isFastClick(v)) {
                    return false
                }
               pressLeft = false
               GlobalScope.launch(Dispatchers.Main) {
                   targetView.alpha = 0.5f
               }.bindJob(v)
            }

            // 抬起
            MotionEvent.ACTION_UP -> {
                // Opacity was already restored during the out-of-bounds move, so an ignored
                // release only returns false.
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1f
                    MatchFilterClick("video_chat").send()
                    activity.showGenderCountryDialog()
                }.bindJob(v)
            }

            MotionEvent.ACTION_MOVE -> {
                // For a 200-pixel-wide view, x = 210 counts as leaving, while x = 200 is still
                // inside.
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    targetView.alpha = 1f
                    return false
                }
                return true
            }

            // A cancelled gesture restores full opacity without reporting anything or opening the
            // dialog.
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1f
                return false
            }
        }

        return true
    }
}
