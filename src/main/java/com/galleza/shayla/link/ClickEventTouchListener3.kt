/*
 * Turns a tap on a view into opening the activity's beauty settings dialog, dimming targetView to
 * half opacity on press and restoring it on release, cancel or drag-out. A release launches a
 * main-thread block that sends a BeautyClick("video") event, shows the dialog cached on the
 * activity, and moves the video layout while the dialog is open. As in the sibling listeners,
 * pressLeft set by an out-of-bounds MOVE stops a later UP from opening anything.
 */
package com.galleza.shayla.link

import android.view.MotionEvent
import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindTo
import com.galleza.shayla.R
import com.galleza.shayla.link.view.VideoLinkOne2OneView
import com.galleza.shayla.linkshayla.BeautyClick
import com.galleza.shayla.linkshayla.BeautySettingDialog
import com.galleza.shayla.util.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClickEventTouchListener3(val targetView: View, val activity: VideoLoveLinkOne2OneActivity) : View.OnTouchListener {
    private var pressLeft = false
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.checkEnabledWithGuard(v)) return false
                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bindTo(v)
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1.0f
                    BeautyClick("video").send()

                    // The dialog is built on the first release only and then reused through
                    // activity.beautyDialog; the view's mixer must already be non-null at that
                    // point, since the !! throws otherwise.
                    if (activity.beautyDialog == null) {
                        val mixer = (activity.findViewById<VideoLinkOne2OneView>(R.id.video_one_to_one_View)).mixer!!
                        activity.beautyDialog = BeautySettingDialog(activity, mixer)
                    }
                    activity.beautyDialog?.show()

                    // 美颜面板打开时，更新视频视图并设置小视频显示的位置
                    activity.findViewById<VideoLinkOne2OneView>(R.id.video_one_to_one_View)?.swapViewsIfNeeded(false)
                    // dpToPx turns the 165 dp offset into pixels, so the small video lands at the
                    // same visual height on any screen density.
                    activity.findViewById<VideoLinkOne2OneView>(R.id.video_one_to_one_View)?.setSmallVideoPosition(dpToPx(165))

                    // The dismiss listener undoes both steps above, passing true to the swap and
                    // an offset of 0, so closing the dialog restores the layout it changed on
                    // opening.
                    activity.beautyDialog?.setOnDismissListener {
                        // 美颜面板关闭时，更新视频视图并重置小视频显示的位置
                        activity.findViewById<VideoLinkOne2OneView>(R.id.video_one_to_one_View)?.swapViewsIfNeeded(true)
                        activity.findViewById<VideoLinkOne2OneView>(R.id.video_one_to_one_View)?.setSmallVideoPosition(0)
                    }
                }.bindTo(v)
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1.0f
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                // Bounds are inclusive: on a view 80 pixels high, y of 80 stays inside, while y of
                // -1 counts as leaving.
                return if(event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    targetView.alpha = 1.0f
                    false
                } else {
                    true
                }
            }
        }
        return true
    }
}
